package de.cyvivel.m.android.model;

/**
 * One entry of a hints feed: the vendor's hints XML or a YouTube RSS item.
 */
public class Hint
{
	private Integer id;
	private String title;
	private String link;
	private String description;
	private String picture;

	public Integer getId()
	{
		return id;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getLink()
	{
		return link;
	}

	public void setLink(String link)
	{
		this.link = link;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getPicture()
	{
		return picture;
	}

	public void setPicture(String picture)
	{
		this.picture = picture;
	}
}
