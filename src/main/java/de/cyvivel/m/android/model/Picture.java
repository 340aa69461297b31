/*
 * Maps a row of the pictures table to a picture record with its keys, name, info, file, location,
 * priority, language and online flag. The Columns enum builds the table-qualified projection, and
 * map reads the cursor by the fixed index stored in each constant. The query must therefore list
 * columns as getAllColumns does. Most fields have setters, so an instance can be changed after
 * mapping.
 */
package de.cyvivel.m.android.model;

import android.database.Cursor;

import de.cyvivel.m.android.db.Db;

public class Picture
{
	public static String TABLE = "pictures";

	/**
	 * Every mIndex equals the constant's position in values(), 0 through 10. map depends on that
	 * match with the getAllColumns order.
	 */
	public enum Columns
	{

		ID("id AS _id", 0), BKEY("bkey", 1), PRODUCT_KEY("productkey", 2), SOLUTION_KEY("solutionkey", 3), NAME("name", 4), INFO("info", 5), FILEJPG("filejpg",
				6), LOCATION("location", 7), PRIO("prio", 8), LANG("lang", 9), ONLINE("online", 10);

		private String	mColumn;
		private int		mIndex;

		private Columns(String column, int index)
		{
			mColumn = column;
			mIndex = index;
		}

		/**
		 * Gives 11 entries such as pictures.id AS _id. The alias exposes the key as _id.
		 */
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
	private int		bkey;
	private int		productKey;
	private int		solutionKey;
	private String	name, info, fileJpg;
	private int		location, prio;
	private Boolean	online;
	private String	lang;

	public Picture(int id, int bkey, int productKey, int solutionKey, String name, String info, String fileJpg, int location, int prio, String lang, Boolean online)
	{
		super();
		this.id = id;
		this.bkey = bkey;
		this.productKey = productKey;
		this.solutionKey = solutionKey;
		this.name = name;
		this.info = info;
		this.fileJpg = fileJpg;
		this.location = location;
		this.prio = prio;
		this.lang = lang;
		this.online = online;
	}

	/**
	 * The stored int id is widened to long here.
	 */
	public long getId()
	{
		return id;
	}

	public int getBkey()
	{
		return bkey;
	}

	public void setBkey(int bkey)
	{
		this.bkey = bkey;
	}

	public int getProductKey()
	{
		return productKey;
	}

	public void setProductKey(int productKey)
	{
		this.productKey = productKey;
	}

	public int getSolutionKey()
	{
		return solutionKey;
	}

	public void setSolutionKey(int solutionKey)
	{
		this.solutionKey = solutionKey;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getInfo()
	{
		return info;
	}

	public void setInfo(String info)
	{
		this.info = info;
	}

	public String getFileJpg()
	{
		return fileJpg;
	}

	public void setFileJpg(String fileJpg)
	{
		this.fileJpg = fileJpg;
	}

	public int getLocation()
	{
		return location;
	}

	public void setLocation(int location)
	{
		this.location = location;
	}

	public int getPrio()
	{
		return prio;
	}

	public void setPrio(int prio)
	{
		this.prio = prio;
	}

	public Boolean getOnline()
	{
		return online;
	}

	public void setOnline(Boolean online)
	{
		this.online = online;
	}

	public String getLang()
	{
		return lang;
	}

	public void setLang(String lang)
	{
		this.lang = lang;
	}

	/**
	 * Expects a cursor positioned on a row from the getAllColumns projection. The online column
	 * becomes true only for the exact string t, so null or any other value gives false.
	 */
	public static Picture map(Cursor cursor, Db db)
	{

		Picture picture = new Picture(cursor.getInt(Columns.ID.mIndex), cursor.getInt(Columns.BKEY.mIndex), cursor.getInt(Columns.PRODUCT_KEY.mIndex),
				cursor.getInt(Columns.SOLUTION_KEY.mIndex), cursor.getString(Columns.NAME.mIndex), cursor.getString(Columns.INFO.mIndex), cursor
						.getString(Columns.FILEJPG.mIndex), cursor.getInt(Columns.LOCATION.mIndex), cursor.getInt(Columns.PRIO.mIndex), cursor
						.getString(Columns.LANG.mIndex), "t".equals(cursor.getString(Columns.ONLINE.mIndex)));
		return picture;
	}

}
