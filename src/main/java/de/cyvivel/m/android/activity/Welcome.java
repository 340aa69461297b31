/*
 * Start screen: checks whether a newer database file is offered and, if the user agrees, downloads
 * it over the local database, then plays the logo animation and fades in the buttons one after
 * another. The check runs in an AsyncTask that sets updateAvailable and newDbVersion, which
 * onPostExecute and the dialog buttons read on the main thread. Every path ends in startAnimation.
 * Each go method opens one section and finishes this activity, so back does not return here.
 */
package de.cyvivel.m.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import de.cyvivel.m.android.EHL;
import de.cyvivel.m.android.Log;
import de.cyvivel.m.android.R;
import de.cyvivel.m.android.util.EhlAnimationListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class Welcome extends Activity {

	/**
	 * Ids faded in one at a time in list order; the first starts once the logo shadow has faded.
	 */
	private static List<Integer> WELCOME_BTNS = new ArrayList<Integer>();
	private static final String URL_DB_UPDATE = "http://updates.example/sqltosqli/export/db_x.sqlite";
	private static final String URL_UPDATE_CHECK = "http://updates.example/sqltosqli/export/version.txt";
	/**
	 * Set during the background check and download, read on the main thread after them.
	 */
	boolean updateAvailable = false;
	int newDbVersion = 0;

	static {
		WELCOME_BTNS.add(R.id.txt_welcome);
		WELCOME_BTNS.add(R.id.btn_inspirations);
		WELCOME_BTNS.add(R.id.btn_products);
		WELCOME_BTNS.add(R.id.btn_branches);
		WELCOME_BTNS.add(R.id.btn_hints);
		WELCOME_BTNS.add(R.id.btn_digisolution);
	}

    private static final String TAG = Welcome.class.getSimpleName();

	@Override
	protected void onCreate(final Bundle data) {
		super.onCreate(data);
		setContentView(R.layout.act_welcome);
		overridePendingTransition(0, R.anim.fadeout);
		checkForUpdates();
	}

	private void startAnimation() {

		// When the shadow fade ends, it is hidden and the button chain starts at the first id.
		final Animation a = AnimationUtils.loadAnimation(Welcome.this, R.anim.fadeout);
		a.setAnimationListener(new EhlAnimationListener() {
			@Override
			public void onAnimationEnd(final Animation animation) {
				findViewById(R.id.iv_logo_shadow).setVisibility(View.GONE);
				findViewById(WELCOME_BTNS.get(0)).startAnimation(getChainAnimation(WELCOME_BTNS.get(0)));
			}

		});

		findViewById(R.id.iv_logo_shadow).startAnimation(a);
		findViewById(R.id.iv_logo).startAnimation(AnimationUtils.loadAnimation(Welcome.this, R.anim.move_to_top));
	}

	public void goInspirations(final View sender) {
		startActivity(new Intent(Welcome.this, InspirationList.class));
        finish();
	}

	public void goProducts(final View sender) {
		startActivity(new Intent(Welcome.this, Solutions.class));
		finish();
	}

	public void goBranches(final View sender) {
		startActivity(new Intent(Welcome.this, Branches.class));
		finish();
	}

	public void goHints(final View sender) {
		startActivity(new Intent(Welcome.this, Hints.class));
		finish();
	}

	public void goDigiSolution(final View sender) {
		startActivity(new Intent(Welcome.this, DigiSolution.class));
		finish();
	}

	/**
	 * Each animation's end listener starts the next id's animation, found by indexOf; with 6 ids,
	 * index 5 is the last and ends the chain. A null view also stops it there.
	 */
	private Animation getChainAnimation(final int id) {
		final Animation a = AnimationUtils.loadAnimation(this, R.anim.fadein_fill_after);
		a.setAnimationListener(new EhlAnimationListener() {
			@Override
			public void onAnimationEnd(final Animation animation) {
				if (WELCOME_BTNS.indexOf(id) < WELCOME_BTNS.size() - 1) {
					final int nextId = WELCOME_BTNS.get(WELCOME_BTNS.indexOf(id) + 1);
					final View view = findViewById(nextId);
					if (view != null) {
						view.startAnimation(getChainAnimation(nextId));
					}
				}
			}
		});
		return a;
	}

	private void checkForUpdates() {
		final ConnectivityManager mgrConn = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		final TelephonyManager mgrTel = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        // Checks online if the active network is connected or the telephony network type is one of
        // the listed mobile types; otherwise it hides the spinner and animates at once.
        if ((mgrConn.getActiveNetworkInfo() != null &&
             mgrConn.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED) ||
                mgrTel.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS ||
                mgrTel.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSDPA ||
                mgrTel.getNetworkType() == TelephonyManager.NETWORK_TYPE_GPRS ||
                mgrTel.getNetworkType() == TelephonyManager.NETWORK_TYPE_EDGE ||
                mgrTel.getNetworkType() == TelephonyManager.NETWORK_TYPE_CDMA) {

			// Shown only while the download below runs.
			final ProgressDialog d = new ProgressDialog(this);
			d.setTitle(getString(R.string.update_updating_app));
			d.setMessage(getString(R.string.update_please_wait_a_moment));

			final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					switch (which) {
						// Saves the declined version and the time; the check's condition then
						// offers that same version again only after a week.
						case DialogInterface.BUTTON_NEGATIVE:
							updateAvailable = false;
							PreferenceManager.getDefaultSharedPreferences(Welcome.this).edit().
									putInt(EHL.EXTRA_LAST_UPDATE_AVAILABLE, newDbVersion).commit();
							PreferenceManager.getDefaultSharedPreferences(Welcome.this).edit().
									putLong(EHL.EXTRA_LAST_UPDATE_CHECK_TIMESTAMP, Calendar.getInstance().getTimeInMillis()).commit();
							try {
								dialog.dismiss();
							} catch (final Exception ex) {
								
							}
							startAnimation();
							break;
						case DialogInterface.BUTTON_POSITIVE:
							try {
								dialog.dismiss();
							} catch (final Exception ex) {
								
							}
							d.show();
							new AsyncTask<Void, Void, Void>() {
								@Override
								protected Void doInBackground(final Void... params) {
									if (updateAvailable) {										
										try {
											// "x.sqlite" in the URL is replaced by the version,
											// e.g. 7 gives "7.sqlite"; the target is the local
											// path of the ehl_3.sqlite database.
											downloadFile(URL_DB_UPDATE.replace("x.sqlite", newDbVersion + ".sqlite"),
													getDatabasePath("ehl_3.sqlite").getPath());
											
											// The stored version changes only after the file has
											// been fully written and renamed.
											PreferenceManager.getDefaultSharedPreferences(Welcome.this).edit().
													putInt(EHL.EXTRA_DB_VERSION, newDbVersion).commit();
										} catch (final Exception ex) {
											// On any failure the old database is kept and
											// onPostExecute still starts the animation.
											updateAvailable = false;
											d.dismiss();
											return null;
										}
										
										try {
											d.dismiss();
										} catch (final Exception ex) {
											
										}
									}
									return null;
								}

								@Override
								protected void onPostExecute(Void result) {
									super.onPostExecute(result);
									// Runs on the main thread after the download whether it
									// succeeded or not.
									startAnimation();
								}
							}.execute();

							break;
					}
				}


			};

			final AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.update_updating_available))
					.setMessage(getString(R.string.update_install_now))
					.setPositiveButton(getString(R.string.update_yes), dialogClickListener)
					.setNegativeButton(getString(R.string.update_no), dialogClickListener);
			// Cancelling the offer, e.g. with back, skips the update without saving the declined
			// version.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(final DialogInterface dialogInterface) {
					updateAvailable = false;
					startAnimation();
				}
			});

			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(final Void... params) {
					try {
						
						// Repeats the connection test on the background thread before the request.
						final ConnectivityManager mgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
						if (mgr.getActiveNetworkInfo() != null) {
							final NetworkInfo.State state = mgr.getActiveNetworkInfo().getState();
							if (state == NetworkInfo.State.CONNECTED) {									
								final HttpClient httpClient = new DefaultHttpClient();
								final HttpGet get = new HttpGet(URL_UPDATE_CHECK);
								final HttpResponse res = httpClient.execute(get);

								if (res.getStatusLine().getStatusCode() == 200) {
									final InputStream is = res.getEntity().getContent();
									// A single read of at most 128 bytes; trim removes the
									// unfilled zero bytes too, since String.trim strips every char
									// up to U+0020.
									final byte[] data = new byte[128];
									is.read(data);
									final String versionInfo = new String(data).trim();

									
									is.close();
									// 3 is used when no version has been stored yet.
									final Integer currentDbVersion = PreferenceManager.getDefaultSharedPreferences(Welcome.this)
											.getInt(EHL.EXTRA_DB_VERSION, 3);

									try {
										// Expects "version;hash": "5;abc" gives 5 and stores
										// "abc". Without a ";" the [1] access throws, is logged,
										// and the version is still used.
										newDbVersion = Integer.valueOf(versionInfo.split(";")[0]);
										try {
											final String md5Hash = versionInfo.split(";")[1];
											PreferenceManager.getDefaultSharedPreferences(Welcome.this).edit().
													putString(EHL.EXTRA_DB_MD5_HASH, md5Hash).commit();

										} catch (final IndexOutOfBoundsException ex) {
                                            Log.e(TAG, "Update server check file has wrong format.", ex);
											
										}

										final int lastUpdateAvailableVersion = PreferenceManager.getDefaultSharedPreferences(Welcome.this)
												.getInt(EHL.EXTRA_LAST_UPDATE_AVAILABLE, 0);
										final Long lastUpdateCheckTimestamp = PreferenceManager.getDefaultSharedPreferences(Welcome.this)
												.getLong(EHL.EXTRA_LAST_UPDATE_CHECK_TIMESTAMP, 0);
										// Offers the update only if it is newer and either was not
										// the version last offered or the last decline is over a
										// week old: 1000*60*60*24*7 = 604,800,000 ms, within int
										// range. E.g. current 3, new 4, 4 declined two days ago:
										// not offered.
										if (newDbVersion > currentDbVersion && (lastUpdateAvailableVersion < newDbVersion || (Calendar
												.getInstance().getTimeInMillis() - lastUpdateCheckTimestamp) > (1000 * 60 * 60 * 24 * 7))) {
											updateAvailable = true;
										}
									} catch (final NumberFormatException ex) {
										Log.e(TAG, getString(R.string.update_wrong_version_format), ex);
										
									}
								}
							}
						} else {
							startAnimation();
						}
					} catch (final Exception ex) {						
						// Any network or read failure leaves no update, so onPostExecute just
						// animates.
						updateAvailable = false;
					}
					return null;
				}

				@Override
				protected void onPreExecute() {
					// Runs on the main thread before doInBackground, showing the spinner during
					// the check.
					findViewById(android.R.id.progress).setVisibility(View.VISIBLE);
					super.onPreExecute();
				}

				@Override
				protected void onPostExecute(final Void result) {
					super.onPostExecute(result);
					findViewById(android.R.id.progress).setVisibility(View.GONE);
					// Either the offer dialog or the animation follows, so startAnimation runs
					// later from the dialog buttons or cancel.
					if (updateAvailable) {
						builder.show();
					} else {
						startAnimation();
					}
				}

			}.execute();
		} else {
			findViewById(android.R.id.progress).setVisibility(View.GONE);
			startAnimation();
		}
	}

	/**
	 * Opens the connection with a 15-second connect timeout and copies the body in 4096-byte
	 * chunks; any exception reaches the caller, which abandons the update.
	 */
	private static void downloadFile(final String from, final String to) throws Exception {
		final HttpURLConnection conn = (HttpURLConnection) new URL(from).openConnection();
		conn.setConnectTimeout(15000);
		conn.setDoInput(true);
		conn.connect();
		// Written beside the database, which it replaces only once the download is complete.
		final File part = new File(to + ".part");
		try (InputStream input = conn.getInputStream(); FileOutputStream fOut = new FileOutputStream(part)) {
			int numread = 0;
			final byte[] buffer = new byte[4096];
			while ((numread = input.read(buffer)) != -1) {
				fOut.write(buffer, 0, numread);
			}
			fOut.flush();
		} finally {
			conn.disconnect();
		}
		// If the rename fails, the old database is left in place and the IOException aborts the
		// update.
		if (!part.renameTo(new File(to))) {
			throw new IOException("Cannot replace " + to);
		}
	}

}
