/*
 * Walks the catalogue from Solutions (the program list) through Products to a Product page. It
 * also checks the product page's picture download and its more and share actions. rowText asks the
 * list's adapter for a new row view to read its text. Run.next follows each navigation step: it
 * checks the class of the started activity and builds that activity from its intent.
 */
package de.cyvivel.m.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.cyvivel.m.android.R;
import de.cyvivel.m.android.Run;
import de.cyvivel.m.android.cache.EhlFileCache;
import de.cyvivel.m.android.res.drawable.NavIndicatorDots;
import de.cyvivel.m.android.view.PageControlView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    /**
     * A null convertView makes the adapter inflate a fresh row, so the text can be read without
     * the list being laid out; each row is expected to be a TextView.
     */
    static String rowText(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    @Test
    public void programsOpenTheirProductsAndAProductItsPage() {
        Solutions solutions = Robolectric.buildActivity(Solutions.class).setup().get();
        assertEquals("Programme", Run.title(solutions));
        ListView programs = solutions.findViewById(R.id.lst_items);
        assertEquals(3, programs.getAdapter().getCount());
        assertEquals("Garten", rowText(programs, 0));
        assertEquals("Wohnen", rowText(programs, 1));

        // The third program's name is too long for the header, so Products shows it cut off and
        // ending in three dots.
        programs.performItemClick(null, 2, programs.getAdapter().getItemId(2));
        Products longName = Run.next(solutions, Products.class);
        assertEquals("Dach und Wand: Rinnen und Verk...", Run.title(longName));

        programs.performItemClick(null, 0, programs.getAdapter().getItemId(0));
        Products products = Run.next(solutions, Products.class);
        assertEquals("Garten", Run.title(products));
        ListView list = products.findViewById(R.id.lst_items);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Pflaster Antik", rowText(list, 0));
        assertEquals("Sichtschutz Lamello", rowText(list, 1));
        // back from a product page the list can still read its database
        ActivityController<Products> back = Robolectric.buildActivity(Products.class, products.getIntent()).setup();
        back.pause().resume();
        assertTrue(((CursorAdapter) ((ListView) back.get().findViewById(R.id.lst_items)).getAdapter()).getCursor().requery());

        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        Product product = Run.next(products, Product.class);
        assertEquals("Pflaster Antik", Run.title(product));
        // The info text is filled in some time after setup, so the test runs the looper until it
        // appears.
        Run.until(() -> "Pflaster Antik".equals(
                ((TextView) product.findViewById(R.id.txt_info)).getText().toString()));
        assertTrue(((PageControlView) product.findViewById(R.id.pcv_nav_indicator)).getDrawable()
                instanceof NavIndicatorDots);
    }

    @Test
    public void productPageDownloadsItsPicturesAndOffersMoreAndShare() throws Exception {
        ServerStandIn.start();
        // Solutions is only built, not set up; it serves as the context for the open intent with
        // the ids 10 and 101.
        Intent open = Product.getOpenIntent(Robolectric.buildActivity(Solutions.class).get(), 10, 101);
        Product product = Robolectric.buildActivity(Product.class, open).setup().get();
        assertEquals("Terra®", Run.title(product));
        ViewGroup gallery = product.findViewById(R.id.gallery);
        String url = "http://www.shop.example/bilder/slider/1600x0900/terra-1.jpg";
        // The loop returns at the first view tagged with the picture URL whose image is visible,
        // true only once that image has a drawable.
        Run.until(() -> {
            for (int i = 0; i < gallery.getChildCount(); i++) {
                View picture = gallery.getChildAt(i);
                ImageView image = picture.findViewById(R.id.image);
                if (url.equals(picture.getTag()) && image.getVisibility() == View.VISIBLE) {
                    return image.getDrawable() != null;
                }
            }
            return false;
        });
        // The picture is in the file cache once shown, so it was downloaded and stored, not only
        // displayed.
        assertTrue(EhlFileCache.isCached(product, url));

        product.goMore(null);
        assertEquals(Uri.parse("http://go.vendor.example/7001"), shadowOf(product).getNextStartedActivity().getData());
        product.goShare(null);
        Intent share = shadowOf(product).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Terra®:  http://go.vendor.example/7001", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
