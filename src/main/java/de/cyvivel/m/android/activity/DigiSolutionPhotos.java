/*
 * Collects pictures for a DigiSolution request, shows them as grid thumbnails and hands the list
 * to DigiSolutionSummary. addPhoto lets the user choose camera or gallery and starts the matching
 * activity for a result. onActivityResult appends to mPictures and refreshes PictureAdapter, which
 * decodes each preview through getPreview only when a cell is drawn. A long press records the
 * cell's position, and the context menu's delete entry removes that entry. mPictures and the
 * pending camera Uri are saved and restored with the instance state.
 */
package de.cyvivel.m.android.activity;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import de.cyvivel.m.android.EHL;
import de.cyvivel.m.android.R;
import de.cyvivel.m.android.view.Tabs;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public final class DigiSolutionPhotos extends BaseTabsActivity {
	private GridView mImageGrid;
	/**
	 * Holds two kinds of entries: the string from data.toUri(0) for gallery picks, and a plain
	 * file path for camera shots; getPreview and DigiSolutionSummary.storePhoto tell them apart by
	 * the "content:" prefix.
	 */
	private ArrayList<String> mPictures = new ArrayList<String>();
    /**
     * Written by the long-click listener and read by onContextItemSelected; it stays null until
     * the first long press.
     */
    private Integer selectedPosition = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.act_digisolution_photos);
		mImageGrid = (GridView) findViewById(R.id.grd_images);
		mImageGrid.setAdapter(new PictureAdapter(this));

		mImageGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView,
                    View view, int position, long id) {
                // Returning false leaves the event unconsumed, so the grid goes on to open the
                // context menu registered below, which then deletes this stored position.
                selectedPosition = position;
                return false;
            }
        });
		registerForContextMenu(mImageGrid);
	}

	/**
	 * Used as both the group id and the item id of the single menu entry.
	 */
	private static final int MENU_OPTION_DELETE = Menu.FIRST;
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(getString(R.string.digisolution_selected_photo));
        
        menu.add(MENU_OPTION_DELETE, MENU_OPTION_DELETE, Menu.NONE, getString(R.string.digisolution_delete)).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        
    }
    
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    AdapterView.AdapterContextMenuInfo info = 
            (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

	    // The int cast selects ArrayList.remove(int index) rather than remove(Object); the
	    // position comes from the last long press, not from the menu info.
	    mPictures.remove((int)selectedPosition);
	    ((PictureAdapter)mImageGrid.getAdapter()).notifyDataSetChanged();
	    
	    return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getTabs().setActiveTab(Tabs.TAB_DIGISOLUTION, true);
	}

	public void addPhoto(View v) 
	{
		// The array order must match the constants: index 0 is OPTION_CAMERA and index 1 is
		// OPTION_GALLERY.
		final CharSequence[] items = {getResources().getString(R.string.digisolution_source_camera), getResources().getString(R.string.digisolution_source_gallery)};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.digisolution_source_specify));
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		        // Any index other than OPTION_GALLERY goes to the camera path.
		        if (item==OPTION_GALLERY) {
		        	startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI ),REQUEST_CODE_GALLERY_PICK);		        	
		        	
		        } else {
		        	takePhoto();
		        }
		    }
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	static final int OPTION_CAMERA = 0;
	static final int OPTION_GALLERY = 1;
	static final int REQUEST_CODE_GALLERY_PICK = 1;
	static final int REQUEST_CODE_TAKE_PICTURE = 2;
	/**
	 * Remembers the camera's target file, because onActivityResult reads the path from here rather
	 * than from the returned intent; it is also saved in the instance state in case the activity
	 * is recreated while the camera is open.
	 */
	private Uri mImageUri;
	
    private void takePhoto() 
    {
        // typical Intent-based Camera code
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file is named after the current time in milliseconds, for example 1234567890123.jpg,
        // in the root of external storage.
        File photo = new File(Environment.getExternalStorageDirectory(),  Calendar.getInstance().getTimeInMillis() +".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        mImageUri = Uri.fromFile(photo);
        startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	// The keys "pictures" and "uri" must match those read in onRestoreInstanceState.
    	outState.putStringArrayList("pictures", mPictures);
    	outState.putParcelable("uri", mImageUri);
    	super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	// Replaces the list object; the adapter reads mPictures on each call, so it picks up the
    	// restored list.
    	mPictures = savedInstanceState.getStringArrayList("pictures");
    	mImageUri = savedInstanceState.getParcelable("uri");
    	super.onRestoreInstanceState(savedInstanceState);
    }
    
	public void goNextPage(View v) {
		Intent intent = new Intent(this, DigiSolutionSummary.class);
		
		// DigiSolutionSummary reads the list back from the intent under the same extra key.
		intent.putStringArrayListExtra(EHL.EXTRA_DIGISOLUTIONS_PICTURES, mPictures);
		startActivity(intent);
	}
	
    /**
     * Add all returned pictures (from gallery and from camera) to the
     * grid - do NOT load them yet to conserve memory.  They will be
     * loaded in the adapter on an as-needed basis
     */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The gallery branch runs whenever data is present; resultCode is not checked here.
		if (data!=null && requestCode==REQUEST_CODE_GALLERY_PICK)
		{
			String selectedImage = data.toUri(0);
			
			 try{
		        	mPictures.add(selectedImage);
		        	
		        	Log.d(TAG,  "selectedImage: " + selectedImage);
		        	((PictureAdapter)mImageGrid.getAdapter()).notifyDataSetChanged();
		        	
			 }
			 catch (Exception e) {
			        Log.e("Camera", e.toString());
			 }
		}
		else if (requestCode == REQUEST_CODE_TAKE_PICTURE && resultCode == RESULT_OK) {   
			// The camera branch uses the Uri stored by takePhoto; the media-store query below runs
			// only when that field is null.
			Uri selectedImage = mImageUri;
			
			 if ( mImageUri == null )
			 {
				    // Rows are sorted by date_added ascending, so the loop below overwrites
				    // selectedImage on each row and ends with the DATA path of the last row.
				    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.ImageColumns.ORIENTATION }, MediaStore.Images.Media.DATE_ADDED, null, "date_added ASC");   
				    if(cursor != null && cursor.moveToFirst())   
				    {   
				        do {   
				        // DATA holds a file path; Uri.parse of a scheme-less path gives a Uri
				        // whose getPath returns that same path.
				        selectedImage = Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));   
				        } while(cursor.moveToNext());   
				    }   
				    if (cursor != null) {
				        cursor.close();
				    }
			 }
	        getContentResolver().notifyChange(selectedImage, null);   
	       
	        try {   
	        	Log.d(TAG, "selectedImage: " + selectedImage.getPath() );
	        	// The path, not a URI string, is stored, so getPreview decodes it as a file and
	        	// storePhoto sends it unchanged.
	        	mPictures.add(selectedImage.getPath());
	        	((PictureAdapter)mImageGrid.getAdapter()).notifyDataSetChanged();
	        } catch (Exception e) {   
	            Log.e("Camera", e.toString());   
	        }
		}
	}
    
    /**
     * Grid adapter to put pictures into the grid view.
     */
    class PictureAdapter extends BaseAdapter {

        private final int THUMB_HEIGHT = (int) (80 * EHL.DISPLAY_DENSITY);
        private final int THUMB_WIDTH  = (int) (80 * EHL.DISPLAY_DENSITY);
        private int thumbSize;

        /** Constructor */
        public PictureAdapter(Context c) {
            // A single dimension resource in pixels sets both width and height of each square
            // cell.
            thumbSize = (int) c.getResources().getDimension(R.dimen.digiPictureSize);
        }

        /**
         * Creates unique views for each cell of image grid.
         * 
         * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        public View getView(int position, View view, ViewGroup parent) {
                                         
                ImageView imageView;
                
                if (view == null) {
                        // create new ImageView
                        imageView = new ImageView(DigiSolutionPhotos.this);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        				imageView.setLayoutParams(new AbsListView.LayoutParams(thumbSize, thumbSize));
                        
                } else {
                        // recycle existing view to preserve memory
                        imageView = (ImageView) view;
                }
                
                imageView.setTag( position );

				try
				{
					// Decodes the picture again each time the cell is bound. On OutOfMemoryError,
					// setImageBitmap is skipped, so a recycled view keeps the bitmap of the
					// picture it showed before.
					imageView.setImageBitmap( getPreview( mPictures.get(position) ) );
				}
				catch (OutOfMemoryError e)
				{
					Log.e(TAG, "Cannot create image: " + e);
					Toast.makeText(DigiSolutionPhotos.this, "Failed to load", Toast.LENGTH_SHORT).show();
				}

                return imageView;
        }

		public final int getCount() {
			return mPictures.size();
		}

		public final Object getItem(int position) {
			return mPictures.get(position);
		}

		/**
		 * The id is the position, so ids change when an earlier picture is removed.
		 */
		public final long getItemId(int position) {
			return position;
		}
	}
	
	/**
	 * Load the bitmap and scale it down at the same time.
	 */

	Bitmap getPreview(String uristring) {
	     Bitmap bitmap;
	     
	     if (uristring.startsWith("content:") ) // very likely a content supporting picture picked from the (file) gallery
	     {
		 	// ContentUris.parseId takes the trailing numeric path segment as the image id, and the
		 	// media store returns its MINI_KIND thumbnail.
		 	bitmap = MediaStore.Images.Thumbnails.getThumbnail( DigiSolutionPhotos.this.getContentResolver(),ContentUris.parseId(Uri.parse(uristring)), MediaStore.Images.Thumbnails.MINI_KIND, null);
	     }
	     else // assume a real path: probably taken from the camera
	     {
			 	BitmapFactory.Options bounds = new BitmapFactory.Options();
			 	// With inJustDecodeBounds only the width and height are read, and no pixel memory
			 	// is allocated.
			 	bounds.inJustDecodeBounds = true;
			 	
	     		BitmapFactory.decodeFile(uristring, bounds);
		
			    // A dimension of -1 means the file could not be decoded; the null result clears
			    // the cell's image.
			    if (bounds.outWidth == -1 || bounds.outHeight==-1)
			        return null;
		
			    // The longer side divided by 150 becomes the sample size. For 3264x2448 this gives
			    // 3264 / 150 = 21; the decoder rounds that down to 16, so the preview is about
			    // 204x153. Pictures under 150 px give 0, which the decoder treats as 1, so they
			    // are decoded at full size.
			    int originalSize = 
			        (bounds.outHeight > bounds.outWidth) ? bounds.outHeight : bounds.outWidth;
			    originalSize /= 150;
			     
			    BitmapFactory.Options opts = new BitmapFactory.Options();
			    opts.inSampleSize = originalSize;
			    bitmap = BitmapFactory.decodeFile(uristring, opts);
	
	     }
	     
		 return bitmap;
	 }

	/**
	 * Caches full-size decoded bitmaps per file path behind soft references, so the garbage
	 * collector may clear them under memory pressure. get returns the cached bitmap when it is
	 * still reachable. Otherwise it decodes the whole file again and stores a new reference, and
	 * it returns null if that decode runs out of memory.
	 */
	static class ImageCache
	{
	    private final HashMap<String, SoftReference<Bitmap>> mCache = new HashMap<String, SoftReference<Bitmap>>();

	    public void put(String filePath, Bitmap bitmap) {
	        mCache.put(filePath, new SoftReference<Bitmap>(bitmap));
	    }

	    public Bitmap get(String filePath) {
	        Bitmap bitmap = null;

	        // try to get a reference to the bitmap from the cache
	        SoftReference<Bitmap> ref = mCache.get(filePath);
	        if (ref != null) {
	            // the reference is not null, so try to get the bitmap
	            bitmap = ref.get();
	        }

	        if (bitmap == null) {
	            try { // bitmap is null, recreate it
	                bitmap = BitmapFactory.decodeFile(filePath);
	                mCache.put(filePath, new SoftReference<Bitmap>(bitmap));
	            }
	            catch (OutOfMemoryError e) {
	                Log.e(getClass().getSimpleName(), "OOM while readAndResize bitmap: " + e);
	                bitmap = null;
	            }
	        }
	        return bitmap;
	    }
	}
	
	
    /**
     * Queries the MINI_KIND rows of the thumbnails table, newest _id first, and returns the _data
     * path of the first row, which is the thumbnail file, not the full image; any exception while
     * reading leaves the result null.
     */
    private String getSamsungPath() {
    	 
        String result = null;
         
        Uri allThumbnails = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
        Cursor myCursor=null;
     
        String[] thumbColumns = { "_id", "image_id", "kind", "_data" };
        String thumbSortOrder = "_id DESC";
        String thumbWhere = MediaStore.Images.Thumbnails.KIND + "=" + MediaStore.Images.Thumbnails.MINI_KIND;
        myCursor = managedQuery(allThumbnails, thumbColumns, thumbWhere, null, thumbSortOrder);
     
        try {
            myCursor.moveToFirst();
            long imageId = myCursor.getLong(myCursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID));
            long thumbnailId = myCursor.getLong(myCursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails._ID));
            String b = myCursor.getString(myCursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
            
            return b;
     
        }
        catch (Exception ignore) {
        }
        finally {
           myCursor.close();
        }
     
     	return result;
     }
    
}
