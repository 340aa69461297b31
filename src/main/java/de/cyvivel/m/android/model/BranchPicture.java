/*
 * Holds one image string, set in the constructor and only readable afterwards.
 */
package de.cyvivel.m.android.model;

public class BranchPicture
{

	private String image;

	public String getImage()
	{
		return image;
	}

	public BranchPicture(String image)
	{
		super();
		this.image = image;

	}

}
