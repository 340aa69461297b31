/*
 * Lists database entries in a tabbed screen and opens a product list for the tapped entry. It also
 * scans a QR code and looks up a product by the number after the last slash of the scanned text.
 * The adapter gets mHandler, whose messages show or hide the action bar progress view. The Db
 * opened in initSolutionList is kept in mDb for the cursor's lifetime and closed with that cursor
 * in onDestroy.
 */
package de.cyvivel.m.android.activity;

import android.content.Intent;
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
import de.cyvivel.m.android.adapter.SolutionsAdapter;
import de.cyvivel.m.android.db.Db;
import de.cyvivel.m.android.model.EhlProduct;
import de.cyvivel.m.android.view.Tabs;

public final class Solutions extends BaseTabsActivity {

    public static final String TAG = Solutions.class.getSimpleName();


	private ListView mLstSolutions;
	private SolutionsAdapter mAdapter;

	/**
	 * The no-argument Handler constructor binds to the creating thread's Looper, here the main
	 * thread, so handleMessage may touch views; message codes other than the two constants are
	 * only logged.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Log.d(TAG, "handleMessage: " + msg);
			switch (msg.what) {
				case MESSAGE_SHOW_PROGRESS_DIALOG: {
					showProgressDialog();
					break;
				}
				case MESSAGE_DISMISS_PROGRESS_DIALOG: {
					dismissProgressDialog();
					break;
				}
			}
		}
	};
	/**
	 * Stays open while the adapter reads its cursor; onDestroy closes both through
	 * closeCursorAndDb.
	 */
	Db mDb;


	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_products);
		mLstSolutions = (ListView) findViewById(R.id.lst_items);

		getTabs().setActiveTab(Tabs.TAB_PRODUCTS);
		// Makes the scan button visible so the user can reach goQrCode from this screen.
		findViewById(R.id.btn_qr_code).setVisibility(View.VISIBLE);
		initSolutionList();

	}

	@Override
	protected void onResume() {
		super.onResume();
		getTabs().setActiveTab(Tabs.TAB_PRODUCTS);
		getTabs().setHeaderTitle(getString(R.string.title_program));
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Hides the progress view on leaving so it is not still showing when the screen returns.
		dismissProgressDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDb.closeCursorAndDb(mAdapter.getCursor());
	}

	public void goQrCode(final View sender) {
		// The scanner is started by action string; if no installed activity handles it,
		// startActivityForResult throws ActivityNotFoundException, and ZxingInstallation is shown
		// instead.
		try {
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
			// Request code 0 is the value onActivityResult checks for.
			startActivityForResult(intent, 0);
		} catch (final Exception ex) {				
			final ZxingInstallation install = new ZxingInstallation(Solutions.this);
			install.show();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked; a scan that returns no data is dropped by the null check
		// below.
		if (requestCode == 0) {
			if (data != null) {
				final String contents = data.getStringExtra("SCAN_RESULT");
				EhlProduct p = null;
				if (contents != null) {
					final Db db = Db.open(this);
					try {						
						// Takes the text after the last slash, e.g. "a/b/123" gives 123; with no
						// slash lastIndexOf is -1, so the whole text is parsed. Non-numeric text
						// throws, the exception is swallowed, p stays null and the not-found toast
						// is shown.
						p = db.getEhlProductByEhlId(Integer.valueOf(contents.substring(contents.lastIndexOf("/") + 1)));
					} catch (final Exception ex) {
						
					}
					// A separate short-lived Db for this one lookup, independent of mDb.
					db.close();
				}
				if (p != null) {
					final Intent i = new Intent(Solutions.this, Product.class);
					i.putExtra(EHL.EXTRA_PRODUCT_ID, p.getId());
					// Tells Product the id came from a barcode rather than from the list.
					i.putExtra(EHL.EXTRA_PRODUCT_SOURCE_BARCODE, Boolean.TRUE);
					startActivity(i);
				} else {
					Toast.makeText(Solutions.this, getString(R.string.product_not_found), Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	private void initSolutionList() {
		mDb = Db.open(this);
		// From here the adapter holds this cursor; it is closed in onDestroy, not here.
		final Cursor cursor = mDb.getProgramCursor();

		mAdapter = new SolutionsAdapter(Solutions.this, cursor, mHandler);
		mLstSolutions.setAdapter(mAdapter);
		mLstSolutions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the row id the adapter reports for the item, narrowed to int.
				startActivity(Products.getOpenIntent(Solutions.this, (int) id));
			}
		});
	}

	/**
	 * what codes that mHandler handles.
	 */
	public static final int MESSAGE_SHOW_PROGRESS_DIALOG = 1;
	public static final int MESSAGE_DISMISS_PROGRESS_DIALOG = 2;

	private void showProgressDialog() {
		findViewById(R.id.actionbar_progress).setVisibility(View.VISIBLE);
		Log.d(TAG, "showProgressDialog!! A");

	}

	private void dismissProgressDialog() {
		// INVISIBLE keeps the view's layout space, so the action bar does not shift when it
		// reappears.
		findViewById(R.id.actionbar_progress).setVisibility(View.INVISIBLE);
	}
}
