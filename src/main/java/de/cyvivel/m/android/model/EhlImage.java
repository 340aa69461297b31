/*
 * Names the ehl_bild table and its columns, and turns a cursor row into a filename and caption
 * pair. getAllFields gives the projection for a query. map looks each column up by name, so only
 * the filename and caption columns must be present, in any order.
 */
package de.cyvivel.m.android.model;

import android.database.Cursor;

public class EhlImage
{

	// Tabelle
	public static final String	TABLE_NAME			= "ehl_bild";

	// Felder
	public static final String	FIELD_ID			= "bild_id";
	public static final String	FIELD_FILENAME		= "dateiname";
	public static final String	FIELD_HUG			= "hug";
	public static final String	FIELD_IMAGE_TEXT	= "bildtext_1";
	public static final String	FIELD_SHOW			= "zeigen";
	public static final String	FIELD_IMAGE_GROUP_ID= "bildgruppe_id";
	public static final String	FIELD_SORT_ID		= "sortierung_id";

	
	private String filename;

	private String imagetext;

	public EhlImage(String filename, String imagetext)
	{
		super();
		this.filename = filename;
		this.imagetext = imagetext;
	}
	
	public String getImagetext()
	{
		return imagetext;
	}
	
	public String getFilename()
	{
		return filename;
	}
	
	public static String[] getAllFields()
	{
		String fields[] = {
				FIELD_ID,
				FIELD_FILENAME,
				FIELD_HUG,
				FIELD_IMAGE_TEXT,
				FIELD_SHOW,
				FIELD_IMAGE_GROUP_ID,
				FIELD_SORT_ID
		};
		
		return fields;
	}
	
	/**
	 * Uses getColumnIndex lookups rather than fixed positions, so it works with any projection
	 * that contains dateiname and bildtext_1.
	 */
	public static EhlImage map(Cursor cursor)
	{
		EhlImage image = new EhlImage(cursor.getString(cursor.getColumnIndex(FIELD_FILENAME)), cursor.getString(cursor.getColumnIndex(FIELD_IMAGE_TEXT)));
		return image;
	}

}
