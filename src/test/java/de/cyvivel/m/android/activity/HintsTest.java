/*
 * Robolectric tests of the Hints screen against ServerStandIn, which is started fresh before each
 * test. The activity loads two hint feeds, lists their entries and downloads thumbnails into
 * EhlFileCache. A vendor entry opens in StaticWebPage and a YouTube entry through a view intent,
 * while YoutubeHint plays its video once prepared. Each test first waits until the action bar
 * progress turns invisible, the point at which loading counts as finished, and only then reads the
 * list adapter.
 */
package de.cyvivel.m.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import de.cyvivel.m.android.R;
import de.cyvivel.m.android.Run;
import de.cyvivel.m.android.adapter.HintsAdapter;
import de.cyvivel.m.android.cache.EhlFileCache;
import de.cyvivel.m.android.model.Hint;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class HintsTest {

    /**
     * Thumbnail URLs that must be in the file cache once the list rows have shown their images.
     */
    static final String YOUTUBE_THUMBNAIL = "http://gdata.youtube.com/vi/tutorial1/default.jpg";
    static final String VENDOR_THUMBNAIL = "http://www.vendor.example/data/hints/thumb-pflege.jpg";

    @Before
    public void startServer() throws Exception {
        ServerStandIn.start();
    }

    /**
     * Polls through Run.until, so a load that never hides the progress keeps the test waiting
     * here.
     */
    private static Hints startAndWaitForFeeds() {
        Hints hints = Robolectric.buildActivity(Hints.class).setup().get();
        Run.until(() -> hints.findViewById(R.id.actionbar_progress).getVisibility() == View.INVISIBLE);
        return hints;
    }

    /**
     * True only when every visible row has a thumbnail drawable and exactly two rows are shown; an
     * empty list gets through the loop but fails the count.
     */
    private static boolean rowsShowThumbnails(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((ImageView) list.getChildAt(i).findViewById(R.id.img_thumbnail)).getDrawable() == null) {
                return false;
            }
        }
        return list.getChildCount() == 2;
    }

    @Test
    public void bothFeedsAreListedWithThumbnailsDownloadedAndCached() {
        Hints hints = startAndWaitForFeeds();
        ListView list = hints.findViewById(R.id.lst_hints);
        // Titles are collected into a set, so the order of the rows is not checked.
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((Hint) list.getAdapter().getItem(i)).getTitle());
        }
        assertEquals(Set.of("Dachrinne montieren", "Pflege von Terrassendielen"), titles);
        // With both feeds loaded, the download error stays hidden.
        assertEquals(View.GONE, hints.findViewById(R.id.txt_error_ehl_download).getVisibility());

        // Thumbnails arrive after the list itself, so the test waits for them before checking the
        // cache.
        Run.until(() -> rowsShowThumbnails(list));
        assertTrue(EhlFileCache.isCached(hints, YOUTUBE_THUMBNAIL));
        assertTrue(EhlFileCache.isCached(hints, VENDOR_THUMBNAIL));

    }

    @Test
    public void aCachedThumbnailShowsAtOnce() throws Exception {
        Hints hints = startAndWaitForFeeds();
        Hint hint = new Hint();
        hint.setTitle("Aus dem Cache");
        // This picture URL is not on the server, so a drawable can only come from the cache file
        // written next.
        hint.setPicture("http://www.vendor.example/data/hints/nicht-auf-dem-server.jpg");
        // Copies a stub image, found relative to the working directory, into the cache file that
        // EhlFileCache derives from the picture URL.
        Files.copy(Paths.get("stubs/www/www.vendor.example/data/hints/thumb-pflege.jpg"),
                Paths.get(EhlFileCache.getCacheFile(hints, hint.getPicture())));
        HintsAdapter adapter = new HintsAdapter(hints);
        adapter.add(hint);
        // getView gets no view to reuse, and the thumbnail must already be set when it returns.
        View row = adapter.getView(0, null, (ListView) hints.findViewById(R.id.lst_hints));
        assertNotNull(((ImageView) row.findViewById(R.id.img_thumbnail)).getDrawable());
    }

    @Test
    public void withTheFeedsDownOnlyTheVendorErrorShows() {
        // The server is stopped before the activity starts, so both feeds fail.
        ServerStandIn.stop();
        Hints hints = startAndWaitForFeeds();
        // No entries are listed; only the vendor download error becomes visible, while the YouTube
        // error text stays hidden.
        assertEquals(0, ((ListView) hints.findViewById(R.id.lst_hints)).getAdapter().getCount());
        assertEquals(View.VISIBLE, hints.findViewById(R.id.txt_error_ehl_download).getVisibility());
        assertEquals(View.GONE, hints.findViewById(R.id.txt_error_youtube).getVisibility());
    }

    @Test
    public void aVendorHintOpensInStaticWebPageAndAYoutubeHintInAViewer() {
        Hints hints = startAndWaitForFeeds();
        ListView list = hints.findViewById(R.id.lst_hints);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Hint hint = (Hint) list.getAdapter().getItem(i);
            // Clicks each position without a row view; the started intent is then checked
            // according to the kind of link the hint carries.
            list.performItemClick(null, i, i);
            Intent started = shadowOf(hints).getNextStartedActivity();
            if (hint.getLink().contains("youtube")) {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals(Uri.parse("http://www.youtube.com/watch?v=tutorial1"), started.getData());
            } else {
                assertEquals(StaticWebPage.class.getName(), started.getComponent().getClassName());
                assertEquals("http://www.vendor.example/tipps/pflege.html", started.getStringExtra("EXTRA_URL"));
                assertEquals("Pflege von Terrassendielen", started.getStringExtra("EXTRA_TITLE"));
                // The web page must be opened with tab index 4.
                assertEquals(4, started.getIntExtra("EXTRA_TAB", -1));
            }
        }
    }

    @Test
    public void youtubeHintPlaysItsVideoWhenPrepared() {
        // YoutubeHint is started directly with the URL and title extras it reads.
        Intent intent = new Intent().putExtra("EXTRA_HINT_URL", "http://www.youtube.com/watch?v=tutorial1")
                .putExtra("EXTRA_HINT_TITLE", "Dachrinne montieren");
        YoutubeHint hint = Robolectric.buildActivity(YoutubeHint.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) hint.findViewById(R.id.vid_hint));
        assertEquals("http://www.youtube.com/watch?v=tutorial1", video.getVideoURIString());
        assertNotNull(video.getOnPreparedListener());
        // The test passes null as the player; the prepared callback must still start playback and
        // hide the progress.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.INVISIBLE, hint.findViewById(R.id.actionbar_progress).getVisibility());
    }
}
