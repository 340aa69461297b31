/*
 * Sends the DigiSolution request to the upload server as one multipart POST. submitForm starts
 * SubmitFormAsyncTask. Its background step adds contact fields from the default shared
 * preferences, three wish fields from the form and one file part per picture path received from
 * DigiSolutionPhotos. Before the parts are built, storePhoto converts content strings to file
 * paths. The UI steps before and after the upload lock and unlock the send button, show progress,
 * and then show either the confirmation or the error text.
 */
package de.cyvivel.m.android.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import de.cyvivel.m.android.EHL;
import de.cyvivel.m.android.R;
import de.cyvivel.m.android.view.Tabs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

/**
 * logic to add all picture from pictures array to the fileupload parameter
 */
final public class DigiSolutionSummary extends BaseTabsActivity {

    static final String  URL_PRODUCTION  = "https://upload.example/digisolution_mobile.php";
    private ProgressDialog mDlgProgress;
	
    static final String SHARED_PREFS_ID = "DigiSolutionData";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.act_digisolution_summary);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getTabs().setActiveTab(Tabs.TAB_DIGISOLUTION, true);
	}

	
	/**
	 * Each call starts a new task; the send button is disabled in onPreExecute until onPostExecute
	 * re-enables it.
	 */
	public void submitForm(View v) throws Exception 
	{
		new SubmitFormAsyncTask().execute();
	}
	
	class SubmitFormAsyncTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute()  {
		    super.onPreExecute();
		    
		    findViewById(R.id.actionbar_progress).setVisibility(View.VISIBLE);
			findViewById(R.id.txt_error).setVisibility(View.GONE);            			    
		    findViewById(R.id.btn_send).setEnabled(false);
		    
			// Kept in a field so that onPostExecute can dismiss the same dialog.
			mDlgProgress = new ProgressDialog(DigiSolutionSummary.this);
			mDlgProgress.setTitle(getString(R.string.digisolution_please_wait));        			
			mDlgProgress.setMessage(getString(R.string.digisolution_sending_pictures));
			mDlgProgress.getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			mDlgProgress.show();		    
		}

		@Override
		protected void onPostExecute(Boolean result) {			
			super.onPostExecute(result);
			
			findViewById(R.id.actionbar_progress).setVisibility(View.INVISIBLE);
			// True means the server answered 200 and its response was read without an exception.
			if ( result )
			{			
		        Animation a = AnimationUtils.loadAnimation(DigiSolutionSummary.this, R.anim.fadeout_fill_after);
		        a.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationRepeat(Animation animation) {}
					public void onAnimationStart(Animation animation) {}
					// The confirmation text appears only after the form has finished fading out.
					public void onAnimationEnd(Animation animation) {
						findViewById(R.id.txt_confirmation).setVisibility(View.VISIBLE);
					}
		        });
		        findViewById(R.id.ll_form).startAnimation(a);
			}
			else
			{
		        AnimationUtils.loadAnimation(DigiSolutionSummary.this, R.anim.fadein_fill_after);
				findViewById(R.id.txt_error).setVisibility(View.VISIBLE);				
			}
			mDlgProgress.dismiss();
			findViewById(R.id.btn_send).setEnabled(true);
		}

    	@Override
		protected Boolean doInBackground(Void... params) 
		{    		
			/* Query-results */
			StringBuffer responseBody = new StringBuffer();

			try {
				Log.i(TAG, "Ready to upload file...");

				// A new client is created for each submission.
				HttpClient httpclient = new DefaultHttpClient();
				httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);				
				
				Log.i(TAG, "Set remote URL...");
				
				HttpPost post = new HttpPost( URL_PRODUCTION );
				                       
				post.addHeader("User-Agent", "Android");

				MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

				Log.i(TAG, "Adding file(s)...");

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				prefs.edit();
				Charset utf8 = Charset.forName("UTF-8");

				// Add Contact data
				entity.addPart("name", new StringBody(prefs.getString("name", ""), utf8) );				
				entity.addPart("address", new StringBody(prefs.getString("address", ""), utf8) );
				entity.addPart("zipcode", new StringBody(prefs.getString("zipcode", ""), utf8) );
				entity.addPart("city", new StringBody(prefs.getString("city", ""), utf8) );
				entity.addPart("mobile", new StringBody(prefs.getString("mobile", ""), utf8) );				
				// The form part is named "email", but the preference is read under the key
				// "e-mail"; a missing key sends an empty string.
				entity.addPart("email", new StringBody(prefs.getString("e-mail", ""), utf8) );

				// Add Essential Data
				entity.addPart("wishes_area", new StringBody(((EditText)findViewById(R.id.edt_wishes_area)).getText().toString(), utf8) );				
				entity.addPart("wishes_slope_wall", new StringBody(((EditText)findViewById(R.id.edt_wishes_slope_wall)).getText().toString(), utf8) );				
				entity.addPart("wishes_misc", new StringBody(((EditText)findViewById(R.id.edt_wishes_misc)).getText().toString(), utf8) );
								
				// The list comes from the intent extra set in DigiSolutionPhotos.goNextPage; the
				// parts are named file_0, file_1 and so on, in list order.
				ArrayList<String> pictures = getIntent().getStringArrayListExtra(EHL.EXTRA_DIGISOLUTIONS_PICTURES);
				int f = 0;
				// Add Pictures Parts
				for (String pic : pictures) {
					// storePhoto can throw, which ends in the catch below and returns false.
					File fo = new File(storePhoto(pic));
					entity.addPart("file_" + f, new FileBody( fo  , "image/jpeg"));
					++f;
				}

				Log.i(TAG, "Set entity...");
				post.setEntity(entity);
				
				Log.i(TAG, "Upload...");

				// Execute
				HttpResponse response = httpclient.execute(post);

	    	    HttpEntity resEntity = response.getEntity();
	    	    
	    	    // The body is read line by line and joined without separators; the loop logs each
	    	    // line, and its final pass logs the null that ends it.
	    	    BufferedReader r = new BufferedReader(new InputStreamReader(resEntity.getContent()));
	    	    Log.i(TAG, "Response length - " + resEntity.getContentLength() );
	    	    String line = "";
	    	    while(line != null) {
	    	        responseBody.append(line);
	    	        line = r.readLine();

	    	        Log.i(TAG, "Response body: " + line);
	    	    }

	    	    r.close();
	    	    // Only status 200 counts as success; because the body is read first, a failure
	    	    // while reading it returns false even when the status is 200.
	    	    if (response.getStatusLine().getStatusCode() != 200) {
	    	    	return false;
	    	    }
			}
			catch (Exception e) {    			
				Log.e(TAG, "Error on getting response from Server, ", e );
				return false;
			}
			return true;			
		}
	}
	
	  /**
	   * Plain paths come back unchanged. Content strings are decoded and written as JPEG at
	   * quality 100 into a new media row, and that row's file path is returned. A failure to
	   * decode or write the picture is thrown, so the send fails.
	   */
	  private String storePhoto(String imgPath) throws Exception {
	        Log.d(TAG, "storePhoto...: " + imgPath);
	        if ( !imgPath.startsWith("content:") )
	        {
	        	return imgPath;
	        }
	        ContentValues v = new ContentValues();
	        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

	        // Inserts a media row that carries only the MIME type; the media store assigns its
	        // file, and the output stream opened on the returned Uri writes into that file.
	        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v); 
	        try (OutputStream outstream = getContentResolver().openOutputStream(uri)) {
	            Bitmap bmp = MediaStore.Images.Media.getBitmap( getContentResolver(), Uri.parse(imgPath));
	            //100 means no compression, the lower you go, the stronger the compression
	            if (!bmp.compress(Bitmap.CompressFormat.JPEG, 100, outstream)) {
	                throw new IOException("Cannot write " + uri);
	            }

	            // Recycled only after compress has written the JPEG; try-with-resources closes the
	            // stream before the path is looked up below.
	            bmp.recycle();
	        } catch (Exception e) {
	            Log.e(getClass().getSimpleName(), "Cannot add photo. " + imgPath, e);
	            throw e;
	        }
	    	
	        imgPath = getRealPathFromURI(uri);
	        
	        return imgPath;
	    }

	    private String getRealPathFromURI(Uri contentUri) {

	        String[] proj = { MediaStore.Images.Media.DATA };
	        // Reads the DATA column of the first row; managedQuery ties the cursor's lifetime to
	        // this activity.
	        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
	        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        cursor.moveToFirst();
	        return cursor.getString(column_index);
	    }
	
}
