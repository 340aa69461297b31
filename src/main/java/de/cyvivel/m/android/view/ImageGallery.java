package de.cyvivel.m.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The picture gallery of the product and branch exhibition screens.
 */
@SuppressWarnings("deprecation")
public class ImageGallery extends Gallery {

    public ImageGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
