/*
 * Runs Db's list queries against the database Db.open gives for the Robolectric application and
 * checks which rows they leave out: products linked to no program, colour samples and hidden
 * pictures, while a solution row still maps to an online Solution.
 */
package de.cyvivel.m.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import de.cyvivel.m.android.model.EhlImage;
import de.cyvivel.m.android.model.Solution;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbTest {

    /**
     * Reduces images to their file names so a whole list, order included, is compared with one
     * assertEquals.
     */
    private static List<String> files(List<EhlImage> images) {
        List<String> names = new ArrayList<>();
        for (EhlImage image : images) {
            names.add(image.getFilename());
        }
        return names;
    }

    @Test
    public void listsLeaveOutUnlinkedProductsColourSamplesAndHiddenPictures() {
        Db db = Db.open(RuntimeEnvironment.getApplication());
        // Program 10 must yield exactly one product, and that row's name_1 column must hold
        // "Terra®".
        try (Cursor wohnen = db.getProductCursorByProgramId(10)) {
            assertEquals(1, wohnen.getCount());
            wohnen.moveToFirst();
            assertEquals("Terra®", wohnen.getString(wohnen.getColumnIndex("name_1")));
        }
        assertEquals(List.of("terra-1.jpg", "terra-2.jpg"), files(db.getAllEhlProductImages(501)));
        assertEquals(List.of("pflaster-1.jpg", "pflaster-2.jpg"), files(db.getAllEhlProductImages(504)));
        assertEquals(List.of("standort-koeln-1.jpg", "standort-koeln-2.jpg"), files(db.getAllEhlLocationImages(901)));
        // Id 901 has two location pictures, but the product-image query must return none for it,
        // so the two kinds of pictures stay apart.
        assertEquals(List.of(), files(db.getAllEhlProductImages(901)));
        try (Cursor online = db.getSolutionsCursor()) {
            online.moveToFirst();
            assertTrue(Solution.map(online, db).getOnline());
        }
        db.close();
    }
}
