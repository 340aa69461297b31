package de.cyvivel.m.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.animation.Animation;

import de.cyvivel.m.android.R;
import de.cyvivel.m.android.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Test
    public void startFadesInTheButtonsOneAfterAnother() {
        final Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        Run.until(() -> {
            Animation last = welcome.findViewById(R.id.btn_digisolution).getAnimation();
            return last != null && last.hasEnded();
        });
        assertEquals(View.GONE, welcome.findViewById(R.id.iv_logo_shadow).getVisibility());
        assertTrue(welcome.findViewById(R.id.btn_inspirations).getAnimation().hasEnded());
    }

    @Test
    public void eachButtonOpensItsScreen() {
        int[] buttons = {R.id.btn_inspirations, R.id.btn_products, R.id.btn_branches, R.id.btn_hints,
                R.id.btn_digisolution};
        Class<?>[] screens = {InspirationList.class, Solutions.class, Branches.class, Hints.class,
                DigiSolution.class};
        for (int i = 0; i < buttons.length; i++) {
            Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
            welcome.findViewById(buttons[i]).performClick();
            Run.next(welcome, screens[i].asSubclass(BaseTabsActivity.class));
            assertTrue(welcome.isFinishing());
        }
    }
}
