/*
 * Reads branch rows from the database opened through BranchesSqliteOpenHelper. open() must run
 * before a query, and each mapped Branch receives this instance. getBranchById matches one brid
 * through a bound argument. getAllBranches returns the online branches that have positive
 * coordinates.
 */
package de.cyvivel.m.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import de.cyvivel.m.android.model.Branch;

import java.util.ArrayList;
import java.util.List;

/**
 * database manager
 */
public class DbBranches {

	/**
	 * This is the online marker that getAllBranches compares with the online column.
	 */
	private static final String TRUE_CHAR = "t";

	private static final String TAG = DbBranches.class.getSimpleName();
	
	// Variable to hold the database instance
	private SQLiteDatabase mDb;
	// Database open/upgrade helper
	private BranchesSqliteOpenHelper mDbHelper;
	private Context mContext;

	public DbBranches(Context context) {
		this.mContext = context;
	}

	/**
	 * The helper constructor already opens a readable database once for logging. This call then
	 * fetches the database into mDb.
	 */
	public DbBranches open() throws SQLException {
		// Create a new helper
		mDbHelper = new BranchesSqliteOpenHelper(mContext);
		// Open the database using the helper -- this will call onCreate
		mDb = mDbHelper.getReadableDatabase();
		return this;
	}

	public static DbBranches open(Context context) {
		return new DbBranches(context).open();
	}

	public void close() {
		mDb.close();
	}

	public void closeCursorAndDb(Cursor cursor) {
		cursor.close();
		close();
	}

	/**
	 * Returns null when no row has this brid. The cursor is closed in finally even if Branch.map
	 * fails.
	 */
	public Branch getBranchById(long id) {
		Cursor cursor = mDb.query(Branch.TABLE, Branch.Columns.getAllColumns(), "brid = ?", new String[] {Long.toString(id)}, null, null, null);

		Branch result = null;
		try {
			if (cursor.moveToNext()) {
				result = Branch.map(cursor, this);
			}
		} finally {
			cursor.close();
		}

		return result;
	}
	
	public List<Branch> getAllBranches() {
		List<Branch> branches = new ArrayList<>();
		// Both coordinates must be strictly positive: a row with lat 0, or with lon -3.5, is left
		// out, as is any row not marked online.
		Cursor cursor = mDb.query(Branch.TABLE, Branch.Columns.getAllColumns(), "online = '" + TRUE_CHAR + "' AND lat > 0 AND lon > 0", null, null, null, null);
		while (cursor.moveToNext()) {
			branches.add(Branch.map(cursor, this));
		}
		cursor.close();
		return branches;
	}
}
