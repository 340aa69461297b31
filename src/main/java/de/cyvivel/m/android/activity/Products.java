/*
 * Lists the products of one program, or search results when no solution key is given, and offers a
 * QR-code scan to jump to a single product. onCreate reads the key and sets the header to the
 * program name, or to the search-results string, cut to 30 characters. It then opens a product
 * cursor for the list and saves a real key for Product to read later. A scan is sent to an
 * external scanner; the last path segment of the result is looked up as a product id, and either
 * Product opens or a toast reports that nothing was found. mHandler lets the adapter show and hide
 * the progress indicator.
 */
package de.cyvivel.m.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import de.cyvivel.m.android.EHL;
import de.cyvivel.m.android.R;
import de.cyvivel.m.android.adapter.ProductsAdapter;
import de.cyvivel.m.android.db.Db;
import de.cyvivel.m.android.model.EhlProduct;
import de.cyvivel.m.android.view.Tabs;

public final class Products extends BaseTabsActivity
{
    static final String SHARED_PREFS_ID = "ProductsData";
    
    public static final String TAG = Products.class.getSimpleName ();
    
    private ProductsAdapter mAdapter;
    
    private ListView mLstProducts;
    
    
    private Db mDb;
    
    /**
     * -1 when the intent carries no key; this marks the search-results mode.
     */
    private int mSolutionKey;
    
    
    @Override public void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.act_products );
        
        mLstProducts = (ListView) findViewById ( R.id.lst_items );
        findViewById ( R.id.btn_qr_code ).setVisibility ( View.VISIBLE );
        
        mSolutionKey = getIntent ().getIntExtra ( EHL.EXTRA_SOLUTION_KEY, -1 );
        
        // A short-lived connection used only for the title and closed below. The list uses its own
        // connection, opened in initProductList.
        Db db = Db.open ( this );
        String title = mSolutionKey == -1 ? null : db.getProgramNameById ( mSolutionKey );
        
        getTabs ().setActiveTab ( Tabs.TAB_PRODUCTS );
        
        if ( mSolutionKey == -1 )
        {
            title = getResources ().getString ( R.string.search_results );
        }
        
        // A 40-character name keeps its first 30 characters plus "...", for 33 in total.
        if ( title.length () > 30 )
        {
            title = title.substring ( 0, 30 ) + "...";
        }
        getTabs ().setHeaderTitle ( title );
        
        db.close ();
        
        initProductList ( mSolutionKey );
        
        // Only a real key is saved, so opening search results keeps the key stored earlier.
        if ( mSolutionKey != -1 )
        {
            SharedPreferences p = getSharedPreferences ( SHARED_PREFS_ID, Context.MODE_MULTI_PROCESS );
            // commit writes synchronously, so Product can read the key right away.
            p.edit ().putInt ( EHL.EXTRA_SOLUTION_KEY, mSolutionKey ).commit ();
        }
    }
    
    @Override protected void onResume ()
    {
        super.onResume ();
        getTabs ().setActiveTab ( Tabs.TAB_PRODUCTS );
    }
    
    @Override protected void onPause ()
    {
        super.onPause ();
        
        // Hides the indicator so it does not stay visible after the screen is left.
        dismissProgressDialog ();
    }
    
    @Override protected void onDestroy ()
    {
        super.onDestroy ();
        // The list reads its cursor as long as the screen lives.
        mDb.closeCursorAndDb ( mAdapter.getCursor () );
    }
    
    public void goQrCode ( View v )
    {
        try
        {
            // Asks an external scanner app for QR mode. If no app handles this action, starting it
            // throws and the installation prompt is shown instead.
            Intent intent = new Intent ( "com.google.zxing.client.android.SCAN" );
            intent.putExtra ( "SCAN_MODE", "QR_CODE_MODE" );
            
            startActivityForResult ( intent, 0 );
        }
        catch ( Exception e )
        {
            new ZxingInstallation ( this ).show ();
        }
    }
    
    @Override protected void onActivityResult ( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult ( requestCode, resultCode, data );
        
        // Request code 0 is the one goQrCode uses. A result that returns no data is ignored.
        if ( ( requestCode == 0 ) && ( data != null ) )
        {
            String contents = data.getStringExtra ( "SCAN_RESULT" );
            
            EhlProduct p = null;
            if ( contents != null )
            {
                Db db = Db.open ( this );
                try
                {
                    // The text after the last "/" is parsed as the EHL id; for example,
                    // ".../12345" gives 12345. With no "/", lastIndexOf returns -1 and the whole
                    // string is parsed. A non-numeric tail throws, leaving p null and leading to
                    // the toast.
                    p =
                        db.getEhlProductByEhlId ( Integer.valueOf ( contents.substring ( contents
                            .lastIndexOf ( "/" ) + 1 ) ) );
                }
                catch ( Exception e )
                {
                    p = null;
                }
                db.close ();
            }
            
            if ( p != null )
            {
                Intent i = new Intent ( Products.this, Product.class );
                i.putExtra ( EHL.EXTRA_PRODUCT_ID, p.getId () );
                // The barcode flag makes Product skip the saved solution key.
                i.putExtra ( EHL.EXTRA_PRODUCT_SOURCE_BARCODE, Boolean.TRUE );
                
                startActivity ( i );
            }
            else
            {
                Toast.makeText ( Products.this, getString ( R.string.product_not_found ),
                    Toast.LENGTH_LONG ).show ();
            }
        }
    }
    
    private void initProductList ( Integer solutionKey )
    {
        mDb = Db.open ( this );
        // The cursor and mDb remain open for the list's lifetime and are closed together in
        // onDestroy.
        Cursor cursor = mDb.getProductCursorByProgramId ( solutionKey );
        mAdapter = new ProductsAdapter ( this, cursor, mHandler );
        mLstProducts.setAdapter ( mAdapter );
        mLstProducts.setOnItemClickListener ( new AdapterView.OnItemClickListener ()
        {
            @Override public void onItemClick ( AdapterView <?> parent, View view, int position, long id )
            {
                // The row id is passed as the product id, together with this screen's key.
                startActivity ( Product.getOpenIntent ( Products.this, mSolutionKey,
                    (int) id ) );
            }
        } );
        
    }
    
    /**
     * Message code 1 shows the action-bar progress indicator and code 2 hides it. The handler is
     * given to ProductsAdapter.
     */
    Handler mHandler = new Handler ()
    {
        public void handleMessage ( Message msg )
        {
            Log.d ( TAG, "handleMessage: " + msg );
            switch ( msg.what )
            {
            
                case MESSAGE_SHOW_PROGRESS_DIALOG:
                    showProgressDialog ();
                    break;
                case MESSAGE_DISMISS_PROGRESS_DIALOG:
                    dismissProgressDialog ();
                    break;
            }
            
        }
    };
    
    public static final int MESSAGE_SHOW_PROGRESS_DIALOG = 1;
    public static final int MESSAGE_DISMISS_PROGRESS_DIALOG = 2;
    
    private void showProgressDialog ()
    {
        findViewById ( R.id.actionbar_progress ).setVisibility ( View.VISIBLE );
        Log.d ( TAG, "showProgressDialog!! A" );
    }
    
    private void dismissProgressDialog ()
    {
        findViewById ( R.id.actionbar_progress ).setVisibility ( View.INVISIBLE );
    }
    
    public static Intent getOpenIntent ( Context context, int solutionKey )
    {
        Intent intent = new Intent ( context, Products.class );
        intent.putExtra ( EHL.EXTRA_SOLUTION_KEY, solutionKey );

        return intent;
    }
    
}
