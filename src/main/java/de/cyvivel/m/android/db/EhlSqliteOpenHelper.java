package de.cyvivel.m.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.cyvivel.m.android.EHL;

/**
 * Opens the EHL database of this app version, ehl_&lt;versionCode&gt;.sqlite in the Context's
 * database folder; a DB update from the update server replaces that file.
 */
public class EhlSqliteOpenHelper extends SQLiteOpenHelper {

	private static final String ASSET_NAME = "ehl.sqlite";

	/**
	 * Chosen by init; until then the default version's file.
	 */
	private static String sDbName = dbName(EHL.DEFAULT_VERSION_CODE);

	public EhlSqliteOpenHelper(Context context) {
		super(context, sDbName, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The tables come with the copied file.
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static String dbName(int versionCode) {
		return "ehl_" + versionCode + ".sqlite";
	}

	/**
	 * Selects this version's database file and copies the bundled asset there only when the file
	 * is not there yet, so a downloaded update survives a restart.
	 */
	public static void init(Context context, int versionCode) {
		sDbName = dbName(versionCode);
		if (!context.getDatabasePath(sDbName).exists()) {
			BranchesSqliteOpenHelper.updateDatabase(context, ASSET_NAME, sDbName);
		}
	}
}
