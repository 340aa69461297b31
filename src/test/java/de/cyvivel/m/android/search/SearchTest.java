/*
 * Asks the two search suggestion providers through the content resolver and checks how Solutions
 * and Products react to ACTION_SEARCH intents. A typed query comes as the QUERY extra: it starts
 * nothing, finishes the screen and is later offered among the suggestions for empty input. A
 * picked suggestion comes as the intent's data: it opens the matching Products or Product screen
 * with the found id in its extra.
 */
package de.cyvivel.m.android.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import de.cyvivel.m.android.Run;
import de.cyvivel.m.android.activity.Product;
import de.cyvivel.m.android.activity.Products;
import de.cyvivel.m.android.activity.Solutions;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** What the search dialog shows for the typed text, asked as the dialog asks the provider. */
    static List<String> suggestions(String authority, String typed) {
        List<String> names = new ArrayList<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://" + authority + "/" + SearchManager.SUGGEST_URI_PATH_QUERY),
                null, " ?", new String[] {typed}, null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
            }
        }
        return names;
    }

    @Test
    public void providersOfferTheNamesThatContainTheTypedTextIgnoringCase() {
        // "ANTIK" matching "Pflaster Antik" and "gArTeN" matching "Garten" show that case is
        // ignored; each list holding one name shows no other entry contains those letters.
        assertEquals(List.of("Pflaster Antik"), suggestions(ProductsSuggestionProvider.AUTHORITY, "ANTIK"));
        assertEquals(List.of("Garten"), suggestions(SolutionsSuggestionProvider.AUTHORITY, "gArTeN"));
    }

    @Test
    public void aTypedQueryOpensNothingAndIsOfferedWhenNothingIsTyped() {
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Terrasse");
        Solutions solutions = Robolectric.buildActivity(Solutions.class, search).setup().get();
        assertTrue(solutions.isFinishing());
        assertEquals(null, shadowOf(solutions).getNextStartedActivity());
        // The typed query must turn up among the product suggestions offered for empty input; the
        // condition goes to Run.until rather than being asserted once.
        Run.until(() -> suggestions(ProductsSuggestionProvider.AUTHORITY, "").contains("Terrasse"));
    }

    @Test
    public void aPickedSuggestionOpensItsSolutionOrProduct() {
        // A picked suggestion carries the chosen name as the intent's data, not as the QUERY
        // extra.
        Intent pick = new Intent(Intent.ACTION_SEARCH).setData(Uri.parse("Garten"));
        Solutions solutions = Robolectric.buildActivity(Solutions.class, pick).setup().get();
        Intent open = shadowOf(solutions).getNextStartedActivity();
        assertEquals(Products.class.getName(), open.getComponent().getClassName());
        // "Garten" maps to solution id 20; the default of -1 makes a missing extra fail the check.
        assertEquals(20, open.getIntExtra("EXTRA_SOLUTION_ID", -1));
        assertTrue(solutions.isFinishing());

        pick = new Intent(Intent.ACTION_SEARCH).setData(Uri.parse("Terra®"));
        Products products = Robolectric.buildActivity(Products.class, pick).setup().get();
        open = shadowOf(products).getNextStartedActivity();
        assertEquals(Product.class.getName(), open.getComponent().getClassName());
        assertEquals(101, open.getIntExtra("EXTRA_PRODUCT_ID", -1));
        // The Products screen opened by a search shows "Suchergebnisse" as its title.
        assertEquals("Suchergebnisse", Run.title(products));
    }
}
