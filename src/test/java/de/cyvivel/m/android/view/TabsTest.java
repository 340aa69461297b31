package de.cyvivel.m.android.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import de.cyvivel.m.android.R;
import de.cyvivel.m.android.Run;
import de.cyvivel.m.android.activity.Hints;
import de.cyvivel.m.android.activity.Solutions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    @Test
    public void aTabOpensItsScreenAndFinishesTheCurrentOne() {
        Solutions solutions = Robolectric.buildActivity(Solutions.class).setup().get();
        solutions.findViewById(R.id.btn_tab_products).performClick();
        assertNull(shadowOf(solutions).getNextStartedActivity());
        assertFalse(solutions.isFinishing());

        solutions.findViewById(R.id.btn_tab_tips).performClick();
        assertTrue(solutions.findViewById(R.id.btn_tab_tips).isSelected());
        Run.next(solutions, Hints.class);
        assertTrue(solutions.isFinishing());
    }
}
