/*
 * Maps one row of the location table to a branch record with address, phone, map-rectangle and
 * coordinate data. The nested Columns enum builds the table-qualified projection, and map reads
 * the cursor by the fixed index stored in each constant. A query must therefore list columns
 * exactly as getAllColumns does, or map picks up the wrong values. Most fields have no getter and
 * are only set in the constructor.
 */
package de.cyvivel.m.android.model;

import android.database.Cursor;

import de.cyvivel.m.android.db.DbBranches;

public class Branch
{
	public static String TABLE = "location";

	/**
	 * Each constant pairs a column expression with its cursor position. Every mIndex equals the
	 * constant's position in values(), 0 through 26, which is what lets map read by index after a
	 * getAllColumns query. Adding or reordering a constant means keeping both in step.
	 */
	public enum Columns
	{

		ID("id AS _id", 0), BRID("brid", 1), TITLE("title", 2), NAME("name", 3), ADDRESS1("adress1", 4), ADDRESS2("adress2", 5), ZIP("zip", 6), CITY("city", 7), TEL("tel",
				8), FAX("fax", 9), VTEL1("vtel1", 10), VFAX1("vfax1", 11), VTEL2("vtel2", 12), VFAX2("vfax2", 13), EMAIL("email", 14), TEXT("text", 15), MAP("map", 16), X1(
				"x1", 17), Y1("y1", 18), X2("x2", 19), Y2("y2", 20), PICTURE("picture", 21), SHORTNAME("shortname", 22), COUNTRY("country", 23), LAT("lat", 24), LON(
				"lon", 25), BILD_GRUPPE_ID("bildgruppe_id", 26);

		private String	mColumn;
		private int		mIndex;

		private Columns(String column, int index)
		{
			mColumn = column;
			mIndex = index;
		}

		/**
		 * Prefixes each column with the table name in declaration order, giving 27 entries such as
		 * location.id AS _id and location.brid. The alias makes the key readable under the name
		 * _id.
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
	private int		brid;
	private String	title;
	private String	name;
	private String	adress1;
	private String	adress2;
	private String	zip;
	private String	city;
	private String	country;
	private String	tel;
	private String	fax;
	private String	vtel1;
	private String	vfax1;
	private String	vtel2;
	private String	vfax2;
	private String	email;
	private String	text;
	private String	map;
	private int		x1;
	private int		x2;
	private int		y1;
	private int		y2;
	private String	picture;
	private String	shortname;
	private float	lat;
	private float	lon;
	private int		bildGruppeId;

	public int getBrid()
	{
		return brid;
	}

	/**
	 * Parameters take the four map values in x1, y1, x2, y2 order and place country right after
	 * city. This differs from the column order, so callers must follow this signature rather than
	 * Columns.
	 */
	public Branch(int id, int brid, String title, String name, String adress1, String adress2, String zip, String city, String country, String tel, String fax,
			String vtel1, String vfax1, String vtel2, String vfax2, String email, String text, String map, int x1, int y1, int x2, int y2, String picture,
			String shortname, float lat, float lon, int bildGruppeId)
	{
		super();
		this.id = id;
		this.brid = brid;
		this.title = title;
		this.name = name;
		this.adress1 = adress1;
		this.adress2 = adress2;
		this.zip = zip;
		this.city = city;
		this.country = country;
		this.tel = tel;
		this.fax = fax;
		this.vtel1 = vtel1;
		this.vfax1 = vfax1;
		this.vtel2 = vtel2;
		this.vfax2 = vfax2;
		this.email = email;
		this.text = text;
		this.map = map;
		this.x1 = x1;
		this.x2 = x2;
		this.y1 = y1;
		this.y2 = y2;
		this.picture = picture;
		this.shortname = shortname;
		this.lat = lat;
		this.lon = lon;
		this.bildGruppeId = bildGruppeId;
	}

	public String getTitle()
	{
		return title;
	}

	public String getAdress1()
	{
		return adress1;
	}

	public String getAdress2()
	{
		return adress2;
	}

	public String getZip()
	{
		return zip;
	}

	public String getCity()
	{
		return city;
	}

	public String getCountry()
	{
		return country;
	}

	public String getTel()
	{
		return tel;
	}

	public float getLat()
	{
		return lat;
	}

	public float getLon()
	{
		return lon;
	}

	public int getBildGruppeId()
	{
		return bildGruppeId;
	}

	/**
	 * Reads the current cursor row by fixed index, so the cursor must already sit on a row and
	 * come from a getAllColumns query. COUNTRY, at index 23, is read out of column order to fit
	 * the constructor.
	 */
	public static Branch map(Cursor cursor, DbBranches db)
	{

		Branch branch = new Branch(cursor.getInt(Columns.ID.mIndex), cursor.getInt(Columns.BRID.mIndex), cursor.getString(Columns.TITLE.mIndex),
				cursor.getString(Columns.NAME.mIndex), cursor.getString(Columns.ADDRESS1.mIndex), cursor.getString(Columns.ADDRESS2.mIndex),
				cursor.getString(Columns.ZIP.mIndex), cursor.getString(Columns.CITY.mIndex), cursor.getString(Columns.COUNTRY.mIndex),
				cursor.getString(Columns.TEL.mIndex), cursor.getString(Columns.FAX.mIndex), cursor.getString(Columns.VTEL1.mIndex),
				cursor.getString(Columns.VFAX1.mIndex), cursor.getString(Columns.VTEL2.mIndex), cursor.getString(Columns.VFAX2.mIndex),
				cursor.getString(Columns.EMAIL.mIndex), cursor.getString(Columns.TEXT.mIndex), cursor.getString(Columns.MAP.mIndex), cursor.getInt(Columns.X1.mIndex),
				cursor.getInt(Columns.Y1.mIndex), cursor.getInt(Columns.X2.mIndex), cursor.getInt(Columns.Y2.mIndex), cursor.getString(Columns.PICTURE.mIndex),
				cursor.getString(Columns.SHORTNAME.mIndex), cursor.getFloat(Columns.LAT.mIndex), cursor.getFloat(Columns.LON.mIndex),
				cursor.getInt(Columns.BILD_GRUPPE_ID.mIndex));
		return branch;
	}
}
