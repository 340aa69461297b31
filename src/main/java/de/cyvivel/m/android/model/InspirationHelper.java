/*
 * Loads the inspiration entries from a JSON asset once and keeps them in a static list for the
 * rest of the process. getInspirations reads the file, parses its Inspirationen array into
 * OneInspiration objects and caches the result. getOneInspirationByPosition reuses that cache.
 */
package de.cyvivel.m.android.model;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InspirationHelper
{

	private static List<OneInspiration> inspirations;

	public static List<OneInspiration> getInspirations(Context ctx)
	{
		// An empty list left by a failed read or parse is cached too and is never reloaded.
		if (inspirations == null)
			inspirations = generateInspirations(ctx.getApplicationContext());
		return inspirations;
	}

	private static List<OneInspiration> generateInspirations(Context ctx)
	{

		List<OneInspiration> result = new ArrayList<OneInspiration>();
		String jsonString = readInspirationJson(ctx);
		try
		{
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray jsonArray = jsonObject.getJSONArray("Inspirationen");

			// A JSONException partway through ends the loop, and the entries parsed before it are
			// still returned.
			for (int i = 0; i < jsonArray.length(); i++)
			{
				result.add(new OneInspiration(jsonArray.getJSONObject(i)));
			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return result;

	}

	private static String readInspirationJson(Context ctx)
	{
		StringBuilder returnString = new StringBuilder();
		BufferedReader fileReader = null;
		try
		{

			fileReader = new BufferedReader(new InputStreamReader(ctx.getAssets().open("inspirationen/Inspirationen.json")));

			String line;
			// Lines are joined without newlines. On an IOException the text read so far, possibly
			// empty, is returned.
			while ((line = fileReader.readLine()) != null)
			{
				returnString.append(line);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (fileReader != null)
			{
				try
				{
					fileReader.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return returnString.toString();
	}

	public static OneInspiration getOneInspirationByPosition(int pos, Context ctx)
	{
		if (inspirations == null)
			inspirations = getInspirations(ctx);
		// Throws IndexOutOfBoundsException when pos is negative or not below the list size.
		return inspirations.get(pos);
	}
}
