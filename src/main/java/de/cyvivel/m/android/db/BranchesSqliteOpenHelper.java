package de.cyvivel.m.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BranchesSqliteOpenHelper extends SQLiteOpenHelper {

	protected final static String TAG = BranchesSqliteOpenHelper.class.getSimpleName();
	
	private static final String DB_NAME = "mapdata.db";
	
	private static final int BUFFER_SIZE = 1024;
	
	  public BranchesSqliteOpenHelper(Context context) 
	  {
		  super(context, DB_NAME, null, 1);
		  // Opening here creates mapdata.db if it is absent. With version 1 and an empty onCreate,
		  // such a file has no tables.
		  Log.d(TAG, "EhlSqliteOpenHelper DB.Path: " + this.getReadableDatabase().getPath());
	  }

	  // Not used but you could upgrade your database here
	  @Override
	  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	  {
	  }

	  @Override
	  public void onCreate(SQLiteDatabase db) {
	    // Used if you use this SQLiteOpenHelper Class to create a database
	  }
	  
	  /**
	   * Each call overwrites mapdata.db with the bundled asset, so any local changes to the file
	   * are lost.
	   */
	  public static void init(Context context) {
		  updateDatabase(context, DB_NAME, DB_NAME);
	  }	

	  /**
	   * Copies the asset over the database file of that name; EhlSqliteOpenHelper uses it too.
	   */
	  static void updateDatabase(Context context, String assetName, String dbName) {
		  try {
			  // The Context's database path, where the helpers open their databases.
			  String dbPath = context.getDatabasePath(dbName).getPath();
			  // Create the database path if none exists 
			  File db = new File(dbPath.substring(0, dbPath.lastIndexOf("/")));
			  if (!db.exists()) {
				  db.mkdirs();
			  }
			   
			  // Get the input stream in order to read the database
			  InputStream is =   context.getAssets().open(assetName);
			  
			  // Get the output stream (never append)
			  FileOutputStream fos = new FileOutputStream(dbPath);
			  byte[] buffer = new byte[BUFFER_SIZE];
			  int count;
			  // Copy the whole asset into the database file
			  while ((count = is.read(buffer)) > 0) {
				  fos.write(buffer, 0, count);
			  }
			  fos.close();
			  is.close();
		  } catch (Exception e) {
			  Log.e(TAG, "Exception while updating database", e);
		  }
	  }
}
