package de.cyvivel.m.android.search;

import android.app.SearchManager;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import de.cyvivel.m.android.db.Db;

/**
 * SuggestionProvider that can found matching entries in the local database
 * for later navigation to it.
 * It provides the basics for the searchable activity.
 */
public class SuggestionProvider extends SearchRecentSuggestionsProvider {

    /**
     * With this string we identify our authority
     */
    public final static String AUTHORITY = "de.cyvivel.m.android.search.SuggestionProvider";

    /**
     * Recent queries are kept in the base provider's history, which is used when nothing has been
     * typed.
     */
    private final static int MODE = DATABASE_MODE_QUERIES;

    private static final String TAG = SuggestionProvider.class.getSimpleName();


    public SuggestionProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sort) {
        // To know what was typed we take a look on the selection appendix.
        StringBuilder select = new StringBuilder();
        // selectionArgs must not be null. Its parts are joined to rebuild the typed text.
        for (String part : selectionArgs) {
            select.append(part);
        }
        // Lowercased so the match below is case-insensitive, e.g. "Pump" finds "pump".
        String like = select.toString().toLowerCase();
        Cursor result;
        // Empty input falls back to the base provider's stored recent queries.
        if (like.length() == 0) {
            // Select is empty so return all from history
            result = super.query(
                    uri, projection, selection,
                    selectionArgs, sort);
        } else {
            Log.d(TAG, "put matrix cursor together....");

            // To be able to put them together we have to cut the rest
            MatrixCursor matrix = new MatrixCursor(new String[]{
                    SearchManager.SUGGEST_COLUMN_FORMAT,
                    SearchManager.SUGGEST_COLUMN_TEXT_1,
                    SearchManager.SUGGEST_COLUMN_INTENT_DATA,
                    BaseColumns._ID});
            result = matrix;

            Db db = Db.open(getContext());
            Cursor cursor = getCursor(db);
            // Moves to the first row again, because getCursor() may leave the cursor anywhere. It
            // is false on an empty cursor, so no rows are added.
            if (cursor.moveToFirst()) {
                do {
                    // The cursor from getCursor() must have a "name" column.
                    String value = cursor.getString(cursor.getColumnIndex("name"));
                    Log.d(TAG, "add two matrix cursor together...." + value);
                    // This is a substring match anywhere in the name, not a prefix match.
                    if (value.toLowerCase().indexOf(like) >= 0) {
                        int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                        matrix.addRow(new Object[]{value, value, value, id});
                    }
                } while (cursor.moveToNext());
            }
            // This is safe only because every matching value has already been copied into matrix.
            db.closeCursorAndDb(cursor);

        }
        return result;
    }

    /**
     * Hook method to collect the Cursor from the DB.
     *
     * @param db Needed database.
     * @return The concrete Cursor which will return the data for the search suggestions.
     */
    Cursor getCursor(Db db) {
        //We have to call moveToFirst() to make the cursor useful.
        Cursor cursor = db.getSolutionsCursor();
        cursor.moveToFirst();
        return cursor;
    }

}
