/*
 * An empty View subclass usable from layout XML that only passes context and attributes to View.
 */
package de.cyvivel.m.android.activity.digisolution;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PhotoUploadsView extends View {

	public PhotoUploadsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
