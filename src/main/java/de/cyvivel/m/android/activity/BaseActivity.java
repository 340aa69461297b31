/*
 * Base activity that turns a search launch into navigation. On every onCreate it checks whether
 * the activity was started with ACTION_SEARCH. If so, it stores the query in the
 * recent-suggestions provider. It then either opens the entry the query names or just finishes.
 * Subclasses get this behaviour and a TAG built from their own runtime class name.
 */
package de.cyvivel.m.android.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import de.cyvivel.m.android.EHL;
import de.cyvivel.m.android.db.Db;
import de.cyvivel.m.android.search.ProductsSuggestionProvider;

/**
 * Base class for all activities. This class takes care of general needs.
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Built from getClass(), so each subclass logs under its own simple name.
	 */
	protected final String TAG = getClass().getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs before any subclass code after super.onCreate. For a search intent this may call
		// finish and startActivity while the subclass is still creating itself.
		handleSearchIntent();
	}

	@Override
	protected void onNewIntent(Intent intent) {
	    if(getIntent() != null) {
	        Log.d(TAG, "onNewIntent.getIntent.getAction(): " + getIntent().getAction());
	    }
	    
	    if(Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
            getIntent().getStringExtra(SearchManager.QUERY);
            
            new SearchRecentSuggestions(this,
                    ProductsSuggestionProvider.AUTHORITY, ProductsSuggestionProvider.DATABASE_MODE_QUERIES);
	    }
	    
	}
	
	/**
	 * Handles an incoming Android search intent.
	 */
	private void handleSearchIntent() {
	    if(Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
			String query = getIntent().getStringExtra(SearchManager.QUERY);
			
	        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
	                ProductsSuggestionProvider.AUTHORITY, ProductsSuggestionProvider.DATABASE_MODE_QUERIES);
	        suggestions.saveRecentQuery(query, null);			
			
			// When a suggestion was picked there is no QUERY extra, and the chosen text arrives as
			// the intent's data string instead.
			if(query == null) {
				if(getIntent().getDataString() != null) {
					// auto completion choice search started
					query = getIntent().getDataString();
				}
			} 
			
			Log.d(TAG, "query extra: " + getIntent().getStringExtra(SearchManager.QUERY));
			
			// Navigation happens only for picked suggestions. A typed query carries the QUERY
			// extra and falls to the else branch, which just finishes. Example: picking "X" gives
			// an extra of null and data "X", so the name is looked up; typing "X" gives an extra
			// of "X", so the activity finishes.
			if(query != null && getIntent().getStringExtra(SearchManager.QUERY) == null) {
				Log.d(TAG, "query != null: " + query);
				Log.d(TAG, "class name after search: " + getClass().getSimpleName());
				
				Db db = Db.open(this);
				Intent intent;
				// On Products a name resolves to a product id and opens Product. Anywhere else it
				// resolves to a solution key and opens Products.
				if(getClass().equals(Products.class)) {
					intent = new Intent(this, Product.class);
					Integer productId = db.getProductIdByName(query);
					intent.putExtra(EHL.EXTRA_PRODUCT_ID, productId);
				} else {
					intent = new Intent(this, Products.class);
					Integer solutionKey = db.getSolutionKeyByName(query);
					intent.putExtra(EHL.EXTRA_SOLUTION_KEY, solutionKey);
				}
				// Both lookups are finished, so the database is closed before navigating away.
				db.close();
				startActivity(intent);
				finish();
			} else {
				finish();
			}
		}
	}

}
