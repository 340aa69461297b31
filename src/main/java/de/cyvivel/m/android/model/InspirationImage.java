/*
 * Holds an image name and caption read from a JSON object. getString throws JSONException if
 * either key is missing.
 */
package de.cyvivel.m.android.model;

import org.json.JSONException;
import org.json.JSONObject;

public class InspirationImage
{

	private String	name;
	private String	text;

	public InspirationImage(JSONObject jsonObject) throws JSONException
	{
		this.name = jsonObject.getString("name");
		this.text = jsonObject.getString("text");

	}

	public String getName()
	{
		return name;
	}

	public String getText()
	{
		return text;
	}

}
