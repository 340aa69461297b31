/*
 * Maps a row of the solutions table to a solution with id, skey, name, keywords, language and
 * online flag. The Columns enum builds the table-qualified projection, and map reads each value by
 * the fixed index in its constant. The cursor must therefore come from a getAllColumns query.
 */
package de.cyvivel.m.android.model;

import android.database.Cursor;

import de.cyvivel.m.android.db.Db;

public class Solution
{
	public static String TABLE = "solutions";

	/**
	 * Every mIndex equals the constant's position, 0 through 5, matching the getAllColumns order
	 * that map relies on.
	 */
	public enum Columns
	{

		ID("id AS _id", 0), SKEY("skey", 1), NAME("name", 2), KEYWORDS("keywords", 3), LANG("lang", 4), ONLINE("online", 5);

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
	private int		skey;
	private String	name;
	private String	keywords;
	private String	lang;
	private Boolean	online;

	/**
	 * The primitive online flag is boxed into the Boolean field, so a new instance never holds
	 * null there. setOnline can still store null.
	 */
	public Solution(int id, int skey, String name, String keywords, String lang, boolean online)
	{
		super();
		this.id = id;
		this.name = name;
		this.skey = skey;
		this.keywords = keywords;
		this.lang = lang;
		this.online = online;
	}

	public long getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public int getSkey()
	{
		return skey;
	}

	public void setSkey(int skey)
	{
		this.skey = skey;
	}

	public String getKeywords()
	{
		return keywords;
	}

	public void setKeywords(String keywords)
	{
		this.keywords = keywords;
	}

	public String getLang()
	{
		return lang;
	}

	public void setLang(String lang)
	{
		this.lang = lang;
	}

	public Boolean getOnline()
	{
		return online;
	}

	public void setOnline(Boolean online)
	{
		this.online = online;
	}

	/**
	 * The online flag is true only when the column holds exactly t. Null or any other value maps
	 * to false.
	 */
	public static Solution map(Cursor cursor, Db db)
	{

		Solution solution = new Solution(cursor.getInt(Columns.ID.mIndex), cursor.getInt(Columns.SKEY.mIndex), cursor.getString(Columns.NAME.mIndex), cursor
				.getString(Columns.KEYWORDS.mIndex), cursor.getString(Columns.LANG.mIndex), "t".equals(cursor.getString(Columns.ONLINE.mIndex)));
		return solution;
	}
}
