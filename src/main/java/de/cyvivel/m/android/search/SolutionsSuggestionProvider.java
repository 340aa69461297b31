package de.cyvivel.m.android.search;

import android.database.Cursor;

import de.cyvivel.m.android.db.Db;

/**
 * SuggestionProvider that can found matching solutions in the local database
 * for later navigation to it.
 * It provides the basics for the searchable activity.
 */
public class SolutionsSuggestionProvider extends SuggestionProvider {

    /**
     * With this string we identify our authority
     */
    public final static String AUTHORITY = "de.cyvivel.m.android.search.SuggestionProvider";

    private static final String TAG = SolutionsSuggestionProvider.class.getSimpleName();

    public SolutionsSuggestionProvider() {
        // This authority is the same string as the one in SuggestionProvider, so both providers
        // register under one authority.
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
        Cursor cursor = db.getSolutionsCursor();
        // Returns false and leaves the cursor empty when there are no solutions. query() then adds
        // no rows.
        cursor.moveToFirst();
        return cursor;
    }
}
