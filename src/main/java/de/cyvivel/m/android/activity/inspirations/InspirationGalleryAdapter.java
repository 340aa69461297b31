/*
 * Feeds a pager one ImageView per InspirationImage. Each picture is decoded on the calling thread
 * from the app's assets, in a folder named by the title. instantiateItem creates a page and adds
 * it to the container, and destroyItem removes it. isViewFromObject can match them by identity
 * because the key object returned for each page is the view itself. The image list and title are
 * kept as given for the adapter's whole life.
 */
package de.cyvivel.m.android.activity.inspirations;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.cyvivel.m.android.model.InspirationImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * One page per picture of an inspiration, read from assets/inspirationen/&lt;title&gt;/&lt;name&gt;.
 */
public class InspirationGalleryAdapter extends PagerAdapter
{
    private static final String TAG = InspirationGalleryAdapter.class.getSimpleName ();

    private final Context mContext;
    private final List <InspirationImage> mImages;
    private final String mTitle;

    /**
     * layout is not used: each page is a plain ImageView.
     */
    public InspirationGalleryAdapter ( Context context, int layout, List <InspirationImage> images,
                                       String title )
    {
        mContext = context;
        mImages = images;
        mTitle = title;
    }

    public InspirationImage getItem ( int position )
    {
        return mImages.get ( position );
    }

    @Override public int getCount ()
    {
        return mImages.size ();
    }

    @Override public Object instantiateItem ( ViewGroup container, int position )
    {
        ImageView image = new ImageView ( mContext );
        image.setScaleType ( ImageView.ScaleType.FIT_CENTER );
        // Example: title "Garten" and image name "a.jpg" give the asset path
        // inspirationen/Garten/a.jpg.
        String asset = "inspirationen/" + mTitle + "/" + getItem ( position ).getName ();
        try
        {
            InputStream in = mContext.getAssets ().open ( asset );
            image.setImageBitmap ( BitmapFactory.decodeStream ( in ) );
            in.close ();
        }
        catch ( IOException e )
        {
            // A missing or unreadable asset only logs, and its page is still added as an empty
            // ImageView, so the pages stay in step with getCount.
            Log.e ( TAG, "Cannot open " + asset, e );
        }
        container.addView ( image );
        return image;
    }

    @Override public void destroyItem ( ViewGroup container, int position, Object object )
    {
        container.removeView ( (View) object );
    }

    @Override public boolean isViewFromObject ( View view, Object object )
    {
        return view == object;
    }
}
