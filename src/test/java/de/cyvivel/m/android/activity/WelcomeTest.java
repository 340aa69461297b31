/*
 * Robolectric tests of the Welcome screen, which reads a version file from ServerStandIn, offers a
 * newer database in a dialog and fades in the menu buttons once no offer is made or the offer is
 * cancelled. Yes downloads the database and stores DB_VERSION, while no stores the offered version
 * and the check time. A download broken off by the test's own socket server leaves the old
 * database and version in place. Stored preferences, read with 3 as the default for a missing key,
 * carry the state between steps, and each menu button opens its screen and finishes Welcome.
 */
package de.cyvivel.m.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    /**
     * aMalformedVersionOrADownServerOffersNothing writes a malformed version here; dropOwnVersion
     * deletes it after every test and does nothing when the file is absent.
     */
    private static final File OWN_VERSION = new File("target/www/updates.example/sqltosqli/export/version.txt");

    /**
     * The application's default preferences, fetched again before each test.
     */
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

    /**
     * The digisolution button is taken as the last to fade in, so its ended animation marks the
     * end of the sequence; until that animation starts, getAnimation is null and the wait goes on.
     */
    private static void waitForButtons(Welcome welcome) {
        Run.until(() -> {
            Animation last = welcome.findViewById(R.id.btn_digisolution).getAnimation();
            return last != null && last.hasEnded();
        });
    }

    /**
     * Also checks that no update dialog appeared.
     */
    private static Welcome startAndWaitForButtons() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        waitForButtons(welcome);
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
        // The stored version 4 equals the offered one, so no dialog comes up.
        prefs.edit().putInt("DB_VERSION", 4).commit();
        Welcome welcome = startAndWaitForButtons();
        assertEquals(View.GONE, welcome.findViewById(R.id.iv_logo_shadow).getVisibility());
        assertTrue(welcome.findViewById(R.id.btn_inspirations).getAnimation().hasEnded());
    }

    @Test
    public void yesDownloadsTheOfferedDatabaseThatSolutionsThenShows() {
        startAndWaitForOffer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // DB_VERSION reads 3 until the download stores 4.
        Run.until(() -> prefs.getInt("DB_VERSION", 3) == 4);
        // a restart keeps the downloaded file
        EhlSqliteOpenHelper.init(RuntimeEnvironment.getApplication(), 3);

        Solutions solutions = Robolectric.buildActivity(Solutions.class).setup().get();
        ListView list = solutions.findViewById(R.id.lst_items);
        // The downloaded database holds four solutions, and the fourth has Carport in column 1.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Carport", ((Cursor) list.getAdapter().getItem(3)).getString(1));
    }

    /** Offers version 4 and breaks the database download off after its first bytes. */
    private static ServerSocket breakingUpdateServer() throws Exception {
        // Binds loopback port 80 with a backlog of 50; the test that uses it stops ServerStandIn
        // before binding.
        ServerSocket server = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            // Once the socket is closed, accept throws, the catch swallows the exception and the
            // loop condition ends the thread.
            while (!server.isClosed()) {
                try (Socket client = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    String path = request.readLine();
                    // Skips the headers up to the blank line; if the client hangs up first,
                    // readLine returns null and the resulting exception lands in the catch.
                    while (!request.readLine().isEmpty()) {
                    }
                    OutputStream out = client.getOutputStream();
                    if (path.contains("version.txt")) {
                        // The version answer offers 4, the same version the other tests expect to
                        // be offered.
                        out.write("HTTP/1.0 200 OK\r\nContent-Length: 5\r\n\r\n4;abc".getBytes());
                    } else {
                        // Promises 100000 bytes but sends only 1000, waits 300 ms, and sets a zero
                        // linger so that closing resets the connection instead of ending it
                        // normally.
                        out.write("HTTP/1.0 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes());
                        out.write(new byte[1000]);
                        out.flush();
                        Thread.sleep(300);
                        client.setSoLinger(true, 0);
                    }
                } catch (Exception e) {
                    // closed
                }
            }
        }).start();
        return server;
    }

    @Test
    public void aBrokenOffDownloadKeepsTheDatabaseAndClosesTheProgress() throws Exception {
        ServerStandIn.stop();
        // The current database file, whose bytes are kept to compare after the failed download.
        File db = RuntimeEnvironment.getApplication().getDatabasePath("ehl_3.sqlite");
        byte[] before = Files.readAllBytes(db.toPath());
        try (ServerSocket server = breakingUpdateServer()) {
            Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
            Run.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // Right after yes, a progress dialog is showing.
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            // By the time the buttons have faded in, the progress dialog is closed.
            waitForButtons(welcome);
            assertFalse(progress.isShowing());
        }
        assertArrayEquals(before, Files.readAllBytes(db.toPath()));
        // DB_VERSION still reads 3, whether it was stored or is absent.
        assertEquals(3, prefs.getInt("DB_VERSION", 3));
    }

    @Test
    public void backOnTheOfferFadesInTheButtons() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        Run.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Cancelling the dialog acts like pressing back.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        waitForButtons(welcome);
    }

    @Test
    public void noRemembersTheOfferForAWeek() {
        long before = System.currentTimeMillis();
        startAndWaitForOffer().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // No stores the offered version 4 and a check time no earlier than the test start, and
        // leaves DB_VERSION alone.
        Run.until(() -> prefs.getInt("EXTRA_LAST_UPDATE_AVAILABLE", 0) == 4);
        assertTrue(prefs.getLong("EXTRA_LAST_UPDATE_CHECK_TIMESTAMP", 0) >= before);
        assertEquals(3, prefs.getInt("DB_VERSION", 3));

        // Clears the latest dialog so the next start can check that none appeared.
        ShadowAlertDialog.reset();
        startAndWaitForButtons();

        // A check time eight days back lies past the week, so the offer comes back.
        prefs.edit().putLong("EXTRA_LAST_UPDATE_CHECK_TIMESTAMP", before - TimeUnit.DAYS.toMillis(8)).commit();
        startAndWaitForOffer();
    }

    @Test
    public void aMalformedVersionOrADownServerOffersNothing() throws Exception {
        OWN_VERSION.getParentFile().mkdirs();
        // A version that is not a number brings no offer.
        Files.writeString(OWN_VERSION.toPath(), "vier;abc");
        startAndWaitForButtons();

        // Neither does a stopped server.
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
            // A fresh Welcome is built for each button, since every click finishes the screen.
            Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
            welcome.findViewById(buttons[i]).performClick();
            // asSubclass requires each screen to extend BaseTabsActivity and throws
            // ClassCastException otherwise.
            Run.next(welcome, screens[i].asSubclass(BaseTabsActivity.class));
            assertTrue(welcome.isFinishing());
        }
    }
}
