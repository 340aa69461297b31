/*
 * Pairs an image file name with its text, mapped from a cursor over the ehl_bild columns.
 */
package de.cyvivel.m.android.model;

import android.database.Cursor;

public class ProductPicture
{
	private String fileJpg;
	private String info;

	public ProductPicture(String fileJpg, String info)
	{
		this.fileJpg = fileJpg;
		this.info = info;
	}

	public String getFileJpg()
	{
		return fileJpg;
	}

	public String getInfo()
	{
		return info;
	}
	/**
	 * Reads the dateiname and bildtext_1 columns by name, so the column order in the query does
	 * not matter.
	 */
	public static ProductPicture map(final Cursor cursor)
	{
		final ProductPicture picture = new ProductPicture(cursor.getString(cursor.getColumnIndex(EhlImage.FIELD_FILENAME)), cursor.getString(cursor.getColumnIndex(EhlImage.FIELD_IMAGE_TEXT)));
		return picture;
	}
}
