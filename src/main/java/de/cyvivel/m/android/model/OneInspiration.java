/*
 * Parses one JSON entry into a title and its images, building one InspirationImage per element of
 * the images array, in order. A missing key or a faulty image entry throws JSONException from the
 * constructor.
 */
package de.cyvivel.m.android.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneInspiration
{
	private List<InspirationImage>	insImages;

	private String					title;

	public OneInspiration(JSONObject jsonObject) throws JSONException
	{
		this.title = jsonObject.getString("title");
		JSONArray insImagesJsonArray = jsonObject.getJSONArray("images");
		this.insImages = new ArrayList<InspirationImage>();
		for (int i = 0; i < insImagesJsonArray.length(); i++)
		{
			this.insImages.add(new InspirationImage(insImagesJsonArray.getJSONObject(i)));
		}
	}

	public List<InspirationImage> getInsImages()
	{
		return insImages;
	}

	public String getTitle()
	{
		return title;
	}

}
