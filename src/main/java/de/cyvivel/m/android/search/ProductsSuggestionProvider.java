package de.cyvivel.m.android.search;

import android.database.Cursor;

import de.cyvivel.m.android.db.Db;

/**
 * SuggestionProvider that can found matching products (articles) in the local database
 * for later navigation to it.
 * It provides the basics for the searchable activity.
 */
public class ProductsSuggestionProvider extends SuggestionProvider {

    /**
     * With this string we identify our authority
     */
    public final static String AUTHORITY = "de.cyvivel.m.android.search.ProductsSuggestionProvider";

    private static final String TAG = ProductsSuggestionProvider.class.getSimpleName();

    public ProductsSuggestionProvider() {
        // The base constructor has already called setupSuggestions with its own authority. This
        // call runs afterwards with the products authority.
        setupSuggestions(AUTHORITY, DATABASE_MODE_QUERIES);
    }

    /**
     * Hook method to collect the Cursor from the DB.
     *
     * @param db Needed database.
     * @return The concrete Cursor which will return the data for the search suggestions.
     */
    @Override
    Cursor getCursor(Db db) {
        //We have to call moveToFirst() to make the cursor useful.
        Cursor cursor = db.getProductsCursor(null, null, null, null);
        // Positions the cursor on the first row, or returns false if it is empty. query() moves to
        // the first row again before reading.
        cursor.moveToFirst();
        return cursor;
    }
}
