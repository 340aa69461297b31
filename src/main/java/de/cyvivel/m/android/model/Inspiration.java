/*
 * Builds a list of text and picture pairs from numbered string resources in the app package.
 */
package de.cyvivel.m.android.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Inspiration
{
	private static final String	TAG	= Inspiration.class.getSimpleName();

	private String	text;
	private String	picture;

	public String getText()
	{
		return text;
	}

	public String getPicture()
	{
		return picture;
	}

	public Inspiration(String text, String picture)
	{
		super();
		this.text = text;
		this.picture = picture;
	}

	/**
	 * Tries indices 1 through 28. Each index that has a string resource named inspirationN yields
	 * an entry with a zero-padded picture path, so index 7 gives inspirations/07.jpg. Indices
	 * without a resource are skipped.
	 */
	public static List<Inspiration> getAllInspiration(Context context)
	{
		List<Inspiration> inspirations = new ArrayList<Inspiration>();

		for (int i = 1; i < 29; i++)
		{
			int textId = context.getResources().getIdentifier(String.format("inspiration%d", i), "string", "de.cyvivel.m.android");
			if (textId != 0)
			{
				inspirations.add(new Inspiration(context.getString(textId), String.format("inspirations/%02d.jpg", i)));

			}
		}
		return inspirations;
	}

	public static List<Inspiration> getInspiration(Context context)
	{
		return null;
	}

}
