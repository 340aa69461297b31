/*
 * Robolectric tests of the inspiration screens. InspirationList lists the entries and opens
 * Inspirations for the clicked one; its ViewPager reports Integer.MAX_VALUE pages that cycle
 * through the pictures and update the caption as the page changes. Sharing copies the current
 * picture's asset to external storage and sends its caption with a file URI, or the caption alone
 * when the copy cannot be written. Read-only storage hides the share button, and OneInspiration
 * refuses a JSON entry that has a picture without text.
 */
package de.cyvivel.m.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.cyvivel.m.android.R;
import de.cyvivel.m.android.Run;
import de.cyvivel.m.android.model.OneInspiration;
import de.cyvivel.m.android.res.drawable.NavIndicatorDots;
import de.cyvivel.m.android.view.PageControlView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InspirationsTest {

    /**
     * Reads the caption shown for the current page.
     */
    private static String caption(Inspirations inspirations) {
        return ((TextView) inspirations.findViewById(R.id.txt_title)).getText().toString();
    }

    @Test
    public void theListOpensAnInspirationWhosePagerRunsEndlessly() {
        InspirationList list = Robolectric.buildActivity(InspirationList.class).setup().get();
        ListView titles = list.findViewById(R.id.lst_items);
        assertEquals(2, titles.getAdapter().getCount());
        assertEquals("Wohnzimmer", titles.getAdapter().getItem(0));
        assertEquals("Terrasse", titles.getAdapter().getItem(1));

        titles.performItemClick(null, 0, 0);
        // Run.next gives the Inspirations screen started by the click.
        Inspirations inspirations = Run.next(list, Inspirations.class);
        assertEquals("Wohnzimmer", Run.title(inspirations));
        assertEquals("Warme Bödenfür kalte Tage", caption(inspirations));
        ViewPager pager = inspirations.findViewById(R.id.gallery);
        assertEquals(Integer.MAX_VALUE, pager.getAdapter().getCount());

        // Page 2 shows a different caption and page 3 the one shown on opening, so the pages
        // repeat the pictures.
        pager.setCurrentItem(2);
        assertEquals("Viel Licht", caption(inspirations));
        pager.setCurrentItem(3);
        assertEquals("Warme Bödenfür kalte Tage", caption(inspirations));
        assertEquals(true, ((PageControlView) inspirations.findViewById(R.id.pcv_nav_indicator)).getDrawable()
                instanceof NavIndicatorDots);
    }

    @Test
    public void shareCopiesThePictureAndSendsIt() throws Exception {
        Inspirations inspirations = Robolectric.buildActivity(Inspirations.class,
                new Intent().putExtra(Inspirations.INTENT_INSPIRATION_POSITION, 1)).setup().get();
        // a round past the second of the two pictures
        ((ViewPager) inspirations.findViewById(R.id.gallery)).setCurrentItem(3);
        // Page 3 over two pictures leaves 3 mod 2 = 1, so terrasse-2 is the picture shared.
        inspirations.findViewById(R.id.btn_share).performClick();

        // The copy's name joins a fixed prefix, the folder and the picture's file name.
        File copy = new File(Environment.getExternalStorageDirectory(), "VENDOR_inspirationen_Terrasse_terrasse-2.jpg");
        try (InputStream asset = inspirations.getAssets().open("inspirationen/Terrasse/terrasse-2.jpg")) {
            // The copy must match the asset byte for byte.
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        Intent share = shadowOf(inspirations).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpg", share.getType());
        // The shared text is the caption of the current picture, and the stream is the copy's file
        // URI.
        assertEquals("Sichtschutz aus Holz", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("file://" + copy.getAbsolutePath()), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // storage that cannot take the copy: the text goes alone
        copy.delete();
        // A directory now sits at the copy's path, so writing the file fails.
        copy.mkdir();
        inspirations.findViewById(R.id.btn_share).performClick();
        share = shadowOf(inspirations).getNextStartedActivity();
        assertEquals("Sichtschutz aus Holz", share.getStringExtra(Intent.EXTRA_TEXT));
        // The caption is still sent, but without a stream.
        assertNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void withReadOnlyStorageThereIsNoShare() {
        // The storage state is set before the activity is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        Inspirations inspirations = Robolectric.buildActivity(Inspirations.class).setup().get();
        assertEquals(View.GONE, inspirations.findViewById(R.id.btn_share).getVisibility());
    }

    @Test
    public void anInspirationWithAMalformedPictureIsRefused() {
        // The second picture has no text, so the whole entry is refused with a JSONException.
        assertThrows(JSONException.class, () -> new OneInspiration(new JSONObject(
                "{\"title\": \"Bad\", \"images\": [{\"name\": \"a.jpg\", \"text\": \"A\"}, {\"name\": \"b.jpg\"}]}")));
    }
}
