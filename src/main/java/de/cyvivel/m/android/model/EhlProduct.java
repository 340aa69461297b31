/*
 * Names the ehl_produkt table and its columns, builds the projection for it, and maps a cursor row
 * to a product with id, image group, name and ehl id. The projection aliases produkt_id to _id,
 * and map reads the key through that alias. The cursor must therefore come from getAllFields, or
 * from a query that uses the same alias.
 */
package de.cyvivel.m.android.model;

import android.database.Cursor;

public class EhlProduct
{

	// Tabelle
	public static final String	TABLE_NAME			= "ehl_produkt";

	// Felder
	public static final String	FIELD_ID				= "produkt_id";
	public static final String	FIELD_IMAGE_GROUP_ID	= "bildgruppe_id";
	public static final String	FIELD_NAME				= "name_1";
	public static final String	FIELD_SHOW_PRODUCT		= "zeigen";
	public static final String	FIELD_EHL_ID			= "ehl_id";

	private int id;
	private int imageGroupId;
	private String name;
	private int ehlId;

	public EhlProduct(int id, int imageGroupId, String name, int ehlId)
	{
		super();
		this.id = id;
		this.imageGroupId = imageGroupId;
		this.name = name;
		this.ehlId = ehlId;
	}

	public int getId()
	{
		return id;
	}

	public int getImageGroupId()
	{
		return imageGroupId;
	}

	public String getName()
	{
		return name;
	}

	public int getEhlId()
	{
		return ehlId;
	}

	public static String[] getAllFields()
	{
		String fields[] = { FIELD_ID + " AS _id", FIELD_IMAGE_GROUP_ID, FIELD_NAME, FIELD_SHOW_PRODUCT, FIELD_EHL_ID };
		return fields;
	}

	/**
	 * Joins the projection with a comma and space between entries and no trailing separator,
	 * giving produkt_id AS _id, bildgruppe_id, name_1, zeigen, ehl_id.
	 */
	public static String getAllFieldsString()
	{
		boolean first = true;
		String joined = "";

		for (String s : getAllFields())
		{
			if (first)
			{
				joined += s;
				first = false;
			}
			else
			{
				joined += ", " + s;
			}
		}

		return joined;
	}

	public static EhlProduct map(Cursor cursor)
	{
		EhlProduct product = new EhlProduct(cursor.getInt(cursor.getColumnIndex("_id")), cursor.getInt(cursor.getColumnIndex(FIELD_IMAGE_GROUP_ID)),
				cursor.getString(cursor.getColumnIndex(FIELD_NAME)), cursor.getInt(cursor.getColumnIndex(FIELD_EHL_ID)));
		return product;
	}

}
