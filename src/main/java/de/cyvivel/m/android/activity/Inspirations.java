/*
 * Shows one inspiration's pictures in an endlessly scrolling pager, with a caption and a page
 * indicator, and shares the picture currently shown. onCreate looks up the inspiration from the
 * position extra and builds the gallery through initGallery. goShare maps the pager position to a
 * real picture, copies that asset to external storage and attaches the copy to an ACTION_SEND
 * intent. The page listener and goShare both reduce endless pager positions modulo the real
 * picture count.
 */
package de.cyvivel.m.android.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.antonyt.infiniteviewpager.InfinitePagerAdapter;

import de.cyvivel.m.android.R;
import de.cyvivel.m.android.activity.inspirations.InspirationGalleryAdapter;
import de.cyvivel.m.android.model.InspirationHelper;
import de.cyvivel.m.android.model.InspirationImage;
import de.cyvivel.m.android.model.OneInspiration;
import de.cyvivel.m.android.view.PageControlView;
import de.cyvivel.m.android.view.Tabs;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

public final class Inspirations extends BaseTabsActivity
{
    private static final int MENU_OPTION_SHARE = 1;
    /**
     * The list position sent by InspirationList; onCreate reads it with 0 as the default.
     */
    public static final String INTENT_INSPIRATION_POSITION = "intent.inspiration.position";
    
    private TextView mTxtTitle;
    private ViewPager mGallery;
    private PageControlView mPageControl;
    private OneInspiration oneInspiration;
    private InspirationGalleryAdapter galleryAdapter;
    private InfinitePagerAdapter infiniteAdapter;
    
    @Override protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.act_inspirations );
        
        mTxtTitle = (TextView) findViewById ( R.id.txt_title );
        oneInspiration =
                InspirationHelper.getOneInspirationByPosition (
                    getIntent ().getIntExtra ( INTENT_INSPIRATION_POSITION, 0 ), this );
        
        getTabs ().setHeaderTitle ( oneInspiration.getTitle () );
        
        initGallery ();
        
        // Sharing writes a copy of the picture to external storage, so the button is removed when
        // that storage is mounted read-only. Any other storage state keeps the button.
        if ( Environment.MEDIA_MOUNTED_READ_ONLY.equals ( Environment.getExternalStorageState () ) )
        {
            findViewById ( R.id.btn_share ).setVisibility ( View.GONE );
        }
    }
    
    @Override protected void onResume ()
    {
        super.onResume ();
        getTabs ().setActiveTab ( Tabs.TAB_INSPIRATION );
    }
    
    public void goShare ( View v )
    {
        // The endless pager's position, reduced to the picture it shows.
        int position = mGallery.getCurrentItem () % infiniteAdapter.getRealCount ();
        // With a title of "Garden" and a picture named "a.jpg", this gives
        // "inspirationen/Garden/a.jpg", which copyAsset writes to the external storage root as
        // "VENDOR_inspirationen_Garden_a.jpg".
        String assetPath =
                "inspirationen/" + oneInspiration.getTitle () + "/"
                        + galleryAdapter.getItem ( position ).getName ();
        
        Log.d ( TAG, "Language: " + Locale.getDefault ().getDisplayLanguage () );
        
        Intent shareIntent = new Intent ( Intent.ACTION_SEND );
        shareIntent.setType ( "image/jpg" );
        shareIntent.putExtra ( Intent.EXTRA_SUBJECT,
            galleryAdapter.getItem ( position ).getText () );
        shareIntent.putExtra ( Intent.EXTRA_TEXT,
            galleryAdapter.getItem ( position ).getText () );
        
        // Without its copy the picture is left out and the text is shared alone.
        if ( copyAsset ( assetPath ) )
        {
            // Rebuilds the same file name that copyAsset writes, so the two expressions must stay
            // in step.
            shareIntent.putExtra ( Intent.EXTRA_STREAM,
                Uri.parse ( "file://" + Environment.getExternalStorageDirectory ().getAbsolutePath () + "/VENDOR_"
                        + assetPath.replace ( "/", "_" ) ) );
        }
        startActivity ( shareIntent );
    }
    
    /**
     * Copies the picture to external storage; false when that fails.
     */
    private boolean copyAsset ( String filename )
    {
        AssetManager assetManager = getAssets ();
        
        // Try-with-resources closes both streams. A missing asset or an unwritable target ends in
        // the catch block and returns false.
        try ( InputStream in = assetManager.open ( filename );
              OutputStream out =
                    new FileOutputStream ( Environment.getExternalStorageDirectory () + "/VENDOR_"
                            + filename.replace ( "/", "_" ) ) )
        {
            copyFile ( in, out );
            out.flush ();
            return true;
        }
        catch ( Exception e )
        {
            Log.e ( TAG, "Cannot copy " + filename, e );
            return false;
        }
    }
    
    /**
     * Copies in chunks of 1024 bytes until read returns -1, writing only the count actually read.
     * The caller closes both streams.
     */
    private void copyFile ( InputStream in, OutputStream out ) throws IOException
    {
        byte[] buffer = new byte [1024];
        int read;
        while ( ( read = in.read ( buffer ) ) != -1 )
        {
            out.write ( buffer, 0, read );
        }
    }
    
    private void initGallery ()
    {
        mGallery = (ViewPager) findViewById ( R.id.gallery );
        mPageControl = (PageControlView) findViewById ( R.id.pcv_nav_indicator );
        
        final List <InspirationImage> inspirations = oneInspiration.getInsImages ();
        galleryAdapter =
                new InspirationGalleryAdapter ( this, -1, inspirations, oneInspiration.getTitle () );
        // The wrapper makes the pager scroll without end. getRealCount gives the number of real
        // pictures, which is used to reduce positions to an index.
        infiniteAdapter = new InfinitePagerAdapter ( galleryAdapter );
        mGallery.setAdapter ( infiniteAdapter );
        
        final ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener ()
        {
            @Override public void onPageSelected ( int position )
            {
                // With 3 pictures, pager position 7 reduces to index 1, which is the second
                // picture.
                InspirationImage insp =
                        galleryAdapter.getItem ( position % infiniteAdapter.getRealCount () );
                
                // Newlines are removed so the caption stays on one line.
                mTxtTitle.setText ( insp.getText ().replaceAll ( "\n", "" ) );
                
                Log.d ( TAG, "insp.text: " + insp.getText ().replaceAll ( "\n", "" ) );
                
                int pageCount = inspirations.size ();
                // The indicator is given a zero-based index and the total, for example 1 of 3.
                mPageControl.setPageInformation ( position % pageCount, pageCount );
            }
            
            @Override public void onPageScrollStateChanged ( int state )
            {
            }
            
            @Override public void onPageScrolled (
                int position, float positionOffset, int positionOffsetPixels )
            {
            }
        };
        mGallery.setOnPageChangeListener ( listener );
        
        mGallery.setCurrentItem ( 0 );
        // Called directly so the first page's caption and indicator are filled without waiting for
        // a page change.
        listener.onPageSelected ( 0 );
    }
}
