/*
 * Gives read access to the database opened through EhlSqliteOpenHelper; open() must run before any
 * query, because mDb stays null until then. Lookup methods map the first matching row to a
 * Product, EhlProduct or EhlImage and close their cursor. Cursor methods hand the open cursor to
 * the caller, who closes it, for example with closeCursorAndDb, which also closes the database.
 * The product lookups go through getProductsCursor, which applies one filter chosen by precedence.
 * Product.map receives this Db, so mapping can run further queries on the same connection.
 */
package de.cyvivel.m.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import de.cyvivel.m.android.model.EhlImage;
import de.cyvivel.m.android.model.EhlProduct;
import de.cyvivel.m.android.model.Product;
import de.cyvivel.m.android.model.Solution;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * database manager
 */
public class Db {

	/**
	 * This is the value that marks a row as online. The product and solution queries below compare
	 * against it.
	 */
	private static final String TRUE_CHAR = "t";

	private static final String TAG = Db.class.getSimpleName();
	
	// Variable to hold the database instance
	private SQLiteDatabase mDb;
	// Database open/upgrade helper
	private EhlSqliteOpenHelper mDbHelper;
	/**
	 * The context is kept only so that open() can build the helper later.
	 */
	private Context mContext;

	public Db(Context context) {
		this.mContext = context;
	}

	/**
	 * Each call builds a new helper and assigns a fresh readable database to mDb.
	 */
	public Db open() throws SQLException {
		// Create a new helper
		mDbHelper = new EhlSqliteOpenHelper(mContext);
		// Open the database using the helper -- this will call onCreate
		mDb = mDbHelper.getReadableDatabase();
		return this;
	}

	public static Db open(Context context) {
		return new Db(context).open();
	}

	public void close() {
		mDb.close();
	}

	/**
	 * The cursor is closed before the database it reads from.
	 */
	public void closeCursorAndDb(Cursor cursor) {
		cursor.close();
		close();
	}

	/**
	 * Returns null when no product has this id. The finally block closes the cursor even if
	 * Product.map throws.
	 */
	public Product getProductById(Integer id) {
		Cursor cursor = getProductsCursor(null, id, null, null);

		Product product = null;
		try {
			if (cursor.moveToNext()) {
				product = Product.map(cursor, this);
			}
		} finally {
			cursor.close();
		}

		return product;
	}

	/**
	 * The id is concatenated into the condition, so a null id becomes "produkt_id = null", which
	 * matches no row, and null is returned.
	 */
	public EhlProduct getEhlProductById(Integer id) {
		Cursor cursor = mDb.query("ehl_produkt", EhlProduct.getAllFields(), "produkt_id = " + id, null, null, null, null);
		
		EhlProduct product = null;
		try {
			if (cursor.moveToNext()) {
				product = EhlProduct.map(cursor);
			}
		} finally {
			cursor.close();
		}
		return product;
	}
	public EhlProduct getEhlProductByEhlId(Integer id) {
		Cursor cursor = mDb.query("ehl_produkt", EhlProduct.getAllFields(), "ehl_id = " + id, null, null, null, null);
		
		EhlProduct product = null;
		try {
			if (cursor.moveToNext()) {
				product = EhlProduct.map(cursor);
			}
		} finally {
			cursor.close();
		}
		return product;
	}

	public Product getProductByKey(Integer key) {
		Cursor cursor = getProductsCursor(null, null, key, null);
		Product product = null;
		try {
			if (cursor.moveToNext()) {
		       product = Product.map(cursor, this);
			}
		} finally {
			cursor.close();
		}
		return product;
	}
	
	/**
	 * Returns column 0 of the first row, in the order Product.Columns.getAllColumns() lists the
	 * columns, or null when no product name equals the argument exactly.
	 */
	public Integer getProductIdByName(String name) {
		Cursor cursor = getProductsCursor(null, null, null, name);
		try {
			if (cursor.moveToNext()) {
		       return cursor.getInt(0);
			}
		} finally {
			cursor.close();
		}
		return null;
	}

	/**
	 * Only one filter is applied, checked in this order: solutionId, productId, key, then name.
	 * For example, (5, 7, null, null) queries by solution 5 only and ignores 7. With all four
	 * null, every product is returned, sorted by name.
	 */
	public Cursor getProductsCursor(Integer solutionId, Integer productId, Integer key,
			String name) {
		Cursor cursor;

		if (solutionId != null) {
			String[] selectionArgs = { solutionId.toString() };
			// This builds the column list for the raw join. Any column starting with "products.id"
			// is replaced by distinct(products.id) and exposed as _id.
			StringBuffer cols = new StringBuffer();
			for (String col : Product.Columns.getAllColumns()) {
				if (cols.length() > 0) {
					cols.append(",");
				}
				if(col.startsWith("products.id")){
					cols.append("distinct(products.id) AS _id");
				} else
				cols.append(col);
			}
			
			// Only picture rows whose lang equals this fixed value take part in the join.
			String lang = "ger";
			Locale.getDefault().getDisplayLanguage();
			// The join keeps products linked to solution skey through a pictures row (solutionkey
			// to skey, productkey to pkey), and only when both the product and the solution are
			// online.
			String q = "select " 
			+ cols 
			+ " from products,solutions,pictures where skey=? and solutions.skey = pictures.solutionkey and products.pkey=pictures.productkey "
			+
			" AND products.online = '"
					+ TRUE_CHAR
					+ "' "
					+
					" AND solutions.online = '"
					+ TRUE_CHAR + "' AND pictures.lang='" + lang + "'"; 

			Log.d(TAG, "query: " + q);
			cursor = mDb.rawQuery(q,
					selectionArgs);
		} else {
			// productId is matched against column id and key against column pkey. Both are passed
			// as bound arguments.
			if (productId != null) {
				String selection = " id = ? ";
				String[] selectionArgs = { productId.toString() };				
				cursor = mDb.query(Product.TABLE, Product.Columns.getAllColumns(), selection,
						selectionArgs, null, null,  "name ASC");
			} else if (key != null) {
				String selection = " pkey = ? ";
				String[] selectionArgs = { key.toString() };
				cursor = mDb.query(Product.TABLE, Product.Columns.getAllColumns(), selection,
						selectionArgs, null, null,  "name ASC");
			} else if (name != null) {
				String selection = " products.name = ? ";
				String[] selectionArgs = { name };
				cursor = mDb.query(Product.TABLE, Product.Columns.getAllColumns(), selection,
						selectionArgs, null, null, "products.name ASC");
				Log.d(TAG, "Search by name: "+name + ":" + cursor.getCount());
			} else {
				cursor = mDb.query(Product.TABLE, Product.Columns.getAllColumns(),
						null, null, null, null, "name ASC");
			}
		}

		return cursor;
	}

	/**
	 * getProductCursorByProgramId
	 * @param programId Programm-ID
	 * @return Cursor mit den Produkten des Programms, die eine Bildgruppe haben
	 */
	public Cursor getProductCursorByProgramId(int programId){

		// The subquery picks the produkt_id values linked to the program with a nonzero
		// bildgruppe_id. For example, program 3 with links (10, group 5) and (11, group 0) yields
		// product 10 only. NOCASE sorts names without regard to ASCII case.
		String selectedFields = EhlProduct.getAllFieldsString();
		String sqlQuery =	"SELECT " + selectedFields + " FROM ehl_produkt" +
				 			" WHERE produkt_id IN " +
						 		"(SELECT produkt_id FROM ehl_produktXprogramm" + 
									" WHERE  programm_id = " + programId + " AND bildgruppe_id != 0 ) " +
					"ORDER BY name_1 COLLATE NOCASE";
		Cursor cursor = mDb.rawQuery(sqlQuery, null);
		return cursor;
	}

	/**
	 * getProductPicturesCursor
	 * @param imageGroupId Produktbildgruppe
	 * @return Cursor mit Bilddateinamen und Texten
	 */
	public Cursor getProductPicturesCursor(Integer imageGroupId) {

		// The ORDER BY clause travels inside the selection text. query() places the selection
		// after WHERE and gets a null orderBy, so the sort by sortierung_id still takes effect.
		// Rows need hug = 1 and zeigen = 1, and file names must not match 'farbe-%'.
		String selection = "bildgruppe_id = "
				+ imageGroupId + " AND hug = "
				+ "1" + " AND zeigen = " + "1" + 
				" AND dateiname NOT LIKE " + "'farbe-%'" + 
				" ORDER BY sortierung_id";
		
		Cursor cursor = mDb.query("ehl_bild", EhlImage.getAllFields(), selection, null, null, null, null);
		return cursor;
	}

	/**
	 * getLocationPicturesCursor
	 * @param imageGroupId Standorbildgruppe
	 * @return Cursor mit Bilddateinamen und Texten
	 */
	public Cursor getLocationPicturesCursor(Integer imageGroupId) {

		// This is the same query as for product pictures, but without the hug and file-name
		// filters.
		String selection = "bildgruppe_id = "
				+ imageGroupId + " AND zeigen = " + "1" + 
				" ORDER BY sortierung_id";
		
		Cursor cursor = mDb.query("ehl_bild", EhlImage.getAllFields(), selection, null, null, null, null);
		return cursor;
	}

	
	/**
	 * getAllEhlProductImages
	 * @param imageGroupId Produktbildgruppe
	 * @return alle Bilder (Name und Text) der Produktbildgruppe
	 */
	public List<EhlImage> getAllEhlProductImages(Integer imageGroupId) {
		// Returns an empty list when the group has no matching images. The cursor is closed once
		// every row has been mapped.
		List<EhlImage> pictureList = new ArrayList<EhlImage>();

		Cursor cursor = getProductPicturesCursor(imageGroupId);
		while (cursor.moveToNext()) {
			pictureList.add(EhlImage.map(cursor));
		}
		cursor.close();

		return pictureList;
	}

	/**
	 * getAllEhlLocationImages
	 * @param imageGroupId Standortbildgruppe
	 * @return alle Bilder (Name und Text) der Standortbildgruppe
	 */
	public List<EhlImage> getAllEhlLocationImages(Integer imageGroupId) {
		List<EhlImage> pictureList = new ArrayList<>();

		Cursor cursor = getLocationPicturesCursor(imageGroupId);
		while (cursor.moveToNext()) {
			pictureList.add(EhlImage.map(cursor));
		}
		cursor.close();

		return pictureList;
	}

	/////////////////// Solutions
	
	public Integer getSolutionKeyByName(String name) {
		// Returns column 1 of the first online solution with this exact name, in the order of
		// Solution.Columns.getAllColumns(), or null when there is none.
		Cursor cursor = getSolutionsCursor(null, name);
		try{
			if (cursor.moveToNext()) {
			    return cursor.getInt(1);
			}
		} finally {
			cursor.close();
		}
		return null;
	}
	public Cursor getSolutionsCursor() {
		return getSolutionsCursor(null, null);
	}

	/**
	 * key takes precedence over name. Every variant also requires the solution to be online, so an
	 * offline solution is never returned, even by key.
	 */
	public Cursor getSolutionsCursor(Integer key,
			String name) {
		Cursor cursor;
		String selection;
		String[] selectionArgs;
		if (key != null) {
			selection = " skey = ? and solutions.online = ? ";
			selectionArgs = new String[] {key.toString(), TRUE_CHAR };
		} else if (name != null) {
			selection = " name = ? and solutions.online = ? ";
			selectionArgs = new String[] {name, TRUE_CHAR };
		} else {
			selection = " solutions.online = ? ";
			selectionArgs = new String[] { TRUE_CHAR };
		}

		Log.d(TAG, "selection: " + selection);

		cursor = mDb.query(Solution.TABLE, Solution.Columns.getAllColumns(),
				selection, selectionArgs, null, null, null);

		Log.d(TAG, "cursor: " + cursor.getCount());

		return cursor;
	}
	
	// Programs ///////////

	/**
	 * select program id, program name from ehl_programm sort by sortierung
	 * @return Cursor (programId: 0, programName: 1)
	 */
	public Cursor getProgramCursor() {
		
		// The id is aliased to _id, so callers see it under that column name.
		String[] cols =  { "programm_id AS _id", "name_1" };
		
		Cursor cursor = mDb.query("ehl_programm", cols, null, null, null, null, "sortierung");
		return cursor;
	} 
	
	/**
	 * Looks up name_1 by column name rather than by position and reads it from the first matching
	 * row.
	 */
	public String getProgramNameById(int id){
		String[] cols =  { "programm_id", "name_1" };
		Cursor cursor = mDb.query("ehl_programm", cols, "programm_id = " + id, null, null, null, null);
		cursor.moveToFirst();
		String name = cursor.getString(cursor.getColumnIndex("name_1"));
		cursor.close();
		return name;
	}

}
