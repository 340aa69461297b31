/*
 * For each of the five bottom tabs, opens a StaticWebPage on about:blank, clicks the tab and
 * checks that it is marked selected, its screen is started and the page finishes. It then checks
 * that clicking the tab of the screen already shown, the products tab on Solutions, starts nothing
 * and keeps that screen open.
 */
package de.cyvivel.m.android.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import de.cyvivel.m.android.R;
import de.cyvivel.m.android.Run;
import de.cyvivel.m.android.activity.Branches;
import de.cyvivel.m.android.activity.DigiSolution;
import de.cyvivel.m.android.activity.Hints;
import de.cyvivel.m.android.activity.InspirationList;
import de.cyvivel.m.android.activity.Solutions;
import de.cyvivel.m.android.activity.StaticWebPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    @Test
    public void eachTabOpensItsScreenAndFinishesTheCurrentOne() {
        // The arrays pair by index, so tabs[i] must open screens[i]; their order and lengths have
        // to match.
        int[] tabs = {R.id.btn_tab_inspiration, R.id.btn_tab_products, R.id.btn_tab_branches, R.id.btn_tab_tips,
                R.id.btn_tab_digisolutions};
        Class<?>[] screens = {InspirationList.class, Solutions.class, Branches.class, Hints.class,
                DigiSolution.class};
        for (int i = 0; i < tabs.length; i++) {
            // A fresh page is built each round because the click in the previous round finished
            // it.
            Activity page = Robolectric.buildActivity(StaticWebPage.class, StaticWebPage.getOpenIntent(
                    RuntimeEnvironment.getApplication(), "about:blank", "Seite", -1)).setup().get();
            page.findViewById(tabs[i]).performClick();
            assertTrue(page.findViewById(tabs[i]).isSelected());
            // asSubclass turns Class<?> into an Activity subclass type for Run.next and would
            // throw ClassCastException for an entry that is not an Activity.
            Run.next(page, screens[i].asSubclass(Activity.class));
            assertTrue(page.isFinishing());
        }

        Solutions solutions = Robolectric.buildActivity(Solutions.class).setup().get();
        // The products tab leads to Solutions itself, as the pairing in the loop shows, so here
        // the click has nowhere new to go.
        solutions.findViewById(R.id.btn_tab_products).performClick();
        assertNull(shadowOf(solutions).getNextStartedActivity());
        assertFalse(solutions.isFinishing());
    }
}
