package de.cyvivel.m.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;

import de.cyvivel.m.android.R;
import de.cyvivel.m.android.Run;
import de.cyvivel.m.android.db.EhlSqliteOpenHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    private static final File OWN_VERSION = new File("target/www/updates.example/sqltosqli/export/version.txt");

    private SharedPreferences prefs;

    @Before
    public void startServer() throws Exception {
        ServerStandIn.start();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void dropOwnVersion() {
        OWN_VERSION.delete();
    }

    private static Welcome startAndWaitForButtons() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        Run.until(() -> {
            Animation last = welcome.findViewById(R.id.btn_digisolution).getAnimation();
            return last != null && last.hasEnded();
        });
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        return welcome;
    }

    private static AlertDialog startAndWaitForOffer() {
        Robolectric.buildActivity(Welcome.class).setup();
        Run.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void startFadesInTheButtonsOneAfterAnotherWhenNoUpdateIsOffered() {
        prefs.edit().putInt("DB_VERSION", 4).commit();
        Welcome welcome = startAndWaitForButtons();
        assertEquals(View.GONE, welcome.findViewById(R.id.iv_logo_shadow).getVisibility());
        assertTrue(welcome.findViewById(R.id.btn_inspirations).getAnimation().hasEnded());
    }

    @Test
    public void yesDownloadsTheOfferedDatabaseThatSolutionsThenShows() {
        startAndWaitForOffer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Run.until(() -> prefs.getInt("DB_VERSION", 3) == 4);
        // a restart keeps the downloaded file
        EhlSqliteOpenHelper.init(RuntimeEnvironment.getApplication(), 3);

        Solutions solutions = Robolectric.buildActivity(Solutions.class).setup().get();
        ListView list = solutions.findViewById(R.id.lst_items);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Carport", ((Cursor) list.getAdapter().getItem(3)).getString(1));
    }

    @Test
    public void noRemembersTheOfferForAWeek() {
        long before = System.currentTimeMillis();
        startAndWaitForOffer().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Run.until(() -> prefs.getInt("EXTRA_LAST_UPDATE_AVAILABLE", 0) == 4);
        assertTrue(prefs.getLong("EXTRA_LAST_UPDATE_CHECK_TIMESTAMP", 0) >= before);
        assertEquals(3, prefs.getInt("DB_VERSION", 3));

        ShadowAlertDialog.reset();
        startAndWaitForButtons();

        prefs.edit().putLong("EXTRA_LAST_UPDATE_CHECK_TIMESTAMP", before - TimeUnit.DAYS.toMillis(8)).commit();
        startAndWaitForOffer();
    }

    @Test
    public void aMalformedVersionOrADownServerOffersNothing() throws Exception {
        OWN_VERSION.getParentFile().mkdirs();
        Files.writeString(OWN_VERSION.toPath(), "vier;abc");
        startAndWaitForButtons();

        ServerStandIn.stop();
        startAndWaitForButtons();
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
