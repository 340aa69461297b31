/*
 * Shows one product from the local database: a picture gallery with a caption and page indicator,
 * the product name as the header, a link to its web page and a plain-text share. onCreate opens
 * Db, loads the product by the id extra and works out the solution key. The key is taken from the
 * intent extra first. Failing that, unless the screen was opened from a barcode scan, it is the
 * last key that Products saved under the same preferences name. A value of -1 means no key and
 * becomes null. The database stays open until onDestroy.
 */
package de.cyvivel.m.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.TextView;

import de.cyvivel.m.android.EHL;
import de.cyvivel.m.android.R;
import de.cyvivel.m.android.activity.product.ProductGalleryAdapter;
import de.cyvivel.m.android.db.Db;
import de.cyvivel.m.android.model.EhlImage;
import de.cyvivel.m.android.model.EhlProduct;
import de.cyvivel.m.android.view.ImageGallery;
import de.cyvivel.m.android.view.PageControlView;
import de.cyvivel.m.android.view.RemoteImageView;
import de.cyvivel.m.android.view.Tabs;

import java.util.List;

public final class Product extends BaseTabsActivity implements RemoteImageView.OnDownloadFailedListener
{
    /**
     * Same name as Products.SHARED_PREFS_ID, so the key written there is read here.
     */
    static final String SHARED_PREFS_ID = "ProductsData";
    
    public static final String IMAGE_URL = "http://www.vendor.example/bilder/slider/1600x0900/";
    /**
     * The product's EHL id is appended directly to this base to form the product link.
     */
    private static final String PRODUCT_URL = "http://go.vendor.example/";

    ImageGallery mGallery;

    private PageControlView mPageControl;

    private TextView mTxtInfo;
    
    EhlProduct mProduct;
    Integer mProductId;
    /**
     * Boxed so that null can stand for no solution key.
     */
    Integer mSolutionKey;
    
    private Db mDb;
    
    
    @Override protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.act_product );
        
        mTxtInfo = ( (TextView) findViewById ( R.id.txt_info ) );
        mTxtInfo.startAnimation ( AnimationUtils.loadAnimation ( this, R.anim.fadein_fill_after ) );
        
        mDb = Db.open ( this );
        
        // Defaults to -1 when the extra is missing.
        mProductId = getIntent ().getIntExtra ( EHL.EXTRA_PRODUCT_ID, -1 );
        
        mProduct = mDb.getEhlProductById ( mProductId );
        
        mSolutionKey = getIntent ().getIntExtra ( EHL.EXTRA_SOLUTION_KEY, -1 );
        mSolutionKey = mSolutionKey == -1 ? null : mSolutionKey;
        // Falls back to the saved key only when no key came with the intent and the screen was not
        // opened from a scan.
        if ( mSolutionKey == null && !getIntent ().getBooleanExtra ( EHL.EXTRA_PRODUCT_SOURCE_BARCODE, false ) )
        {
            // Opened with MODE_MULTI_PROCESS, matching the mode Products uses when it writes the
            // key.
            SharedPreferences p = getSharedPreferences ( SHARED_PREFS_ID, Context.MODE_MULTI_PROCESS );
            
            mSolutionKey = p.getInt ( EHL.EXTRA_SOLUTION_KEY, -1 );
            mSolutionKey = mSolutionKey == -1 ? null : mSolutionKey;
        }
        
        Log.d ( TAG, "product.msolutionkey: " + mSolutionKey );
        
        initGallery ();
    }
    
    @Override protected void onResume ()
    {
        super.onResume ();
        getTabs ().setActiveTab ( Tabs.TAB_PRODUCTS );
        // Relies on mProduct having been loaded in onCreate.
        getTabs ().setHeaderTitle ( mProduct.getName () );
    }
    
    @Override protected void onDestroy ()
    {
        super.onDestroy ();
        
        // Closes the Db opened in onCreate, which initGallery used to read the pictures.
        mDb.close ();
    }
    
    public void goMore ( View v )
    {
        // The link is PRODUCT_URL followed by the product's EHL id; for example, id 1234 appends
        // "1234" to the base.
        Intent i = new Intent ( Intent.ACTION_VIEW, Uri.parse ( PRODUCT_URL + mProduct.getEhlId () ) );
        startActivity ( i );
    }
    
    public void goShare ( View v )
    {
        share ( mProduct );
    }
    
    /**
     * Subject and text are the same: the product name, two spaces, then the product link.
     */
    private void share ( EhlProduct p )
    {
        final Intent shareIntent = new Intent ( Intent.ACTION_SEND );
        shareIntent.setType ( "text/plain" );
        shareIntent.putExtra ( Intent.EXTRA_SUBJECT,
            p.getName () + ":  " + Uri.parse ( PRODUCT_URL + mProduct.getEhlId () ) );
        shareIntent.putExtra ( Intent.EXTRA_TEXT,
            p.getName () + ":  " + Uri.parse ( PRODUCT_URL + mProduct.getEhlId () ) );
        startActivity ( shareIntent );
    }
    
    private void initGallery ()
    {
        mGallery = (ImageGallery) findViewById ( R.id.gallery );

        mPageControl = (PageControlView) findViewById ( R.id.pcv_nav_indicator );
        
        // Pictures are loaded by the product's image group. An empty list leaves the gallery
        // without an adapter and the indicator unset.
        final List <EhlImage> pictures = mDb.getAllEhlProductImages ( mProduct.getImageGroupId () );
        if ( pictures.size () > 0 )
        {
            final ProductGalleryAdapter galleryAdapter =
                new ProductGalleryAdapter ( this, -1, -1, pictures );

            mGallery.setAdapter ( galleryAdapter );
            mGallery.setOnItemSelectedListener ( new AdapterView.OnItemSelectedListener ()
            {
                @Override public void onItemSelected ( AdapterView <?> parent, View view, int position,
                                                       long id )
                {
                    
                    // Reads the gallery's selected position, not the callback's position argument,
                    // and renders the picture text as HTML.
                    mTxtInfo.setText ( Html.fromHtml ( galleryAdapter.getItem (
                        mGallery.getSelectedItemPosition () ).getImagetext () ) );
                    // The endless gallery position is reduced modulo the picture count, so the
                    // indicator shows 0 to n-1.
                    mPageControl.setPageInformation (
                        mGallery.getSelectedItemPosition () % pictures.size (), pictures.size () );
                }
                
                @Override public void onNothingSelected ( AdapterView <?> parent )
                {
                }
            } );
            // When getCount returns 5, Integer.MAX_VALUE / 2 is 1073741823 and the remainder is 3,
            // so selection 1073741820 is chosen. That value modulo 5 is 0, which is the first
            // picture. With one picture or fewer the selection is not moved.
            int count = galleryAdapter.getCount ();
            // start in the middle of the endless gallery, on a multiple of the image count
            if ( count > 1 )
                mGallery.setSelection (
                    Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % count, false );

            
            // Sets the indicator immediately for the starting selection.
            mPageControl.setPageInformation (
                mGallery.getSelectedItemPosition () % pictures.size (), pictures.size () );
        }
    }
    
    @Override public void onDownloadFailed ( View sender, String url )
    {
    }
    
    /**
     * Products passes the clicked row id together with its own solution key. A key of -1 is turned
     * into null by onCreate.
     */
    public static Intent getOpenIntent ( Context context, int solutionKey,
                                         Integer idProductActive )
    {
        Intent intent = new Intent ( context, Product.class );
        intent.putExtra ( EHL.EXTRA_PRODUCT_ID, idProductActive );
        intent.putExtra ( EHL.EXTRA_SOLUTION_KEY, solutionKey );
        
        return intent;
    }
    
}
