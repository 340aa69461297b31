/*
 * Maps a row of the products table to a product holding id, pkey, name, text, thumbnail and ckey.
 * The Columns enum builds the table-qualified projection, and map reads each value by its
 * constant's fixed index. The query must therefore use the getAllColumns order.
 */
package de.cyvivel.m.android.model;

import android.database.Cursor;

import de.cyvivel.m.android.db.Db;

public class Product
{

	public static String TABLE = "products";

	/**
	 * Every mIndex equals the constant's position, 0 through 12. TITLE stands for the name column.
	 */
	public enum Columns
	{

		ID("id AS _id", 0), PKEY("pkey", 1), TITLE("name", 2), TEXT("text", 3), LOGO("logo", 4), PIC1("pic1", 5), PIC2("pic2", 6), PIC3("pic3", 7), PIC4("pic4",
				8), CKEY("ckey", 9), KEYWORDS("keywords", 10), LANG("lang", 11), ONLINE("online", 12);

		private String	mColumn;
		private int		mIndex;

		private Columns(String column, int index)
		{
			mColumn = column;
			mIndex = index;
		}

		public static String[] getAllColumns()
		{
			Columns[] values = Columns.values();
			String[] value = new String[values.length];
			for (int i = 0, j = values.length; i < j; i++)
			{
				value[i] = TABLE + "." + values[i].mColumn;
			}
			return value;
		}
	}

	private int		id;
	private int		pkey;
	private int		ckey;
	private String	name;
	private String	text;
	private String	thumbnail;

	public Product(int id, int pkey, String name, String text, String thumbnail, int ckey)
	{
		super();
		this.id = id;
		this.pkey = pkey;
		this.name = name;
		this.text = text;
		this.thumbnail = thumbnail;
		this.ckey = ckey;
	}

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public int getPkey()
	{
		return pkey;
	}

	public void setPkey(int pkey)
	{
		this.pkey = pkey;
	}

	public int getCkey()
	{
		return ckey;
	}

	public void setCkey(int ckey)
	{
		this.ckey = ckey;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getThumbnail()
	{
		return thumbnail;
	}

	/**
	 * Reads only id, pkey, name, text, logo and ckey. The logo column is stored as the thumbnail,
	 * and the picture, keyword, language and online columns are not read.
	 */
	public static Product map(Cursor cursor, Db db)
	{

		Product product = new Product(cursor.getInt(Columns.ID.mIndex), cursor.getInt(Columns.PKEY.mIndex), cursor.getString(Columns.TITLE.mIndex), cursor
				.getString(Columns.TEXT.mIndex), cursor.getString(Columns.LOGO.mIndex), cursor.getInt(Columns.CKEY.mIndex));
		return product;
	}
}
