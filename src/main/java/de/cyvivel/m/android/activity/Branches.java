/*
 * Shows all branches as markers on a Google map and tracks the user's position. onCreate loads the
 * branches and stores each branch's Brid in its marker snippet. It then looks for a last-known
 * location and registers location listeners only if none is found. Tapping a marker reloads that
 * branch into mBranch and fills the info panel, and the goExhibition, goContactPersons and goRoute
 * handlers act on that branch. onPause removes the listeners, and onResume puts them back using
 * the mListenersRemoved and mLocationUpdatesRequested flags.
 */
package de.cyvivel.m.android.activity;

import android.content.Context;
import android.content.Intent;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import de.cyvivel.m.android.Log;
import de.cyvivel.m.android.R;
import de.cyvivel.m.android.db.DbBranches;
import de.cyvivel.m.android.model.Branch;
import de.cyvivel.m.android.view.Tabs;

import java.util.Iterator;
import java.util.List;

/**
 * Shows a map with all EHL branches.
 */
public final class Branches extends BaseTabsActivity
	implements GoogleMap.OnMarkerClickListener {

	public final static String TAG = Branches.class.getSimpleName();
	/**
	 * The %d is filled with the selected branch's Brid in goContactPersons.
	 */
	private static String CONTACT_PERSONS_URL = "http://www.vendor.example/branchemployees_mobile.php?Id=%d&MainHNId=0&SekHNId=0";
	private static final String LABEL_CURRENT_POSITION = "Aktuelle Position";

	/**
	 * Used for the initial view of Germany and again when first moving to a last-known user
	 * position.
	 */
	static final int DEFAULT_ZOOM_LEVEL = 7;
	// Germany center geopoint.
	static final LatLng GEO_POINT_GERMANY = new LatLng(51,10);
	private GoogleMap mMapView;

	protected LocationManager mLocationManager;
	protected LocationListener mLocationListener;
	/**
	 * One-shot flag. The next position found moves the camera and then clears the flag. onCreate
	 * and locate set it.
	 */
	protected boolean mMoveMapOnLocationFind = false;
	/**
	 * Null until a last-known location or a location update supplies a position.
	 */
	protected LatLng mUserPosition;
	protected GpsStatus.Listener mGpsStatusListener;
	/**
	 * Set once locateUserPosition has requested location updates, which onResume requests again
	 * after onPause removed them.
	 */
	protected boolean mLocationUpdatesRequested = false;
	/**
	 * Set by the first onPause and never cleared. From then on every onResume registers again,
	 * while the first onResume after onCreate skips this because onCreate already registered.
	 */
	private boolean mListenersRemoved = false;
	/**
	 * Assigned only in onMarkerClick, so goExhibition, goContactPersons and goRoute rely on a
	 * branch marker having been tapped first.
	 */
	private Branch mBranch;
	/**
	 * Created on the first position and moved afterwards, so at most one position marker is added.
	 */
	private Marker ownPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_branches);

		findViewById(R.id.btn_locate).setVisibility(View.VISIBLE);
		
	    SupportMapFragment mapFragment = (SupportMapFragment)
	    		  getSupportFragmentManager().findFragmentById(R.id.mapview);
	    mMapView = mapFragment.getMap();

		// When the map is unavailable, all remaining setup is skipped. The location manager and
		// listeners then stay null, and onPause and onResume register or remove nothing.
		if(mMapView == null) {
		    Log.d(TAG, "Maps not available.");
		} else {
		 
		MapsInitializer.initialize(this);

		mMapView.animateCamera(CameraUpdateFactory.newLatLngZoom(
			    GEO_POINT_GERMANY, DEFAULT_ZOOM_LEVEL));

		DbBranches db = DbBranches.open(this);
		List<Branch> branches = db.getAllBranches();
		db.close();

		// add overlays (branch pins)
		for (Branch branch : branches) {
		    // The snippet carries the branch Brid as text for onMarkerClick to parse. The user's
		    // position marker gets no snippet, so taps on it are not treated as branch taps.
		    mMapView.addMarker(new MarkerOptions().position(
			new LatLng(branch.getLat(), branch.getLon()))
			.snippet("" + branch.getBrid()).icon(BitmapDescriptorFactory.fromResource(R.drawable.ehl_fahne)));
		}
		mMapView.setOnMarkerClickListener(this);
		
		mUserPosition = null;
		mMoveMapOnLocationFind = true;

		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Passing false means a location update moves the camera only while mMoveMapOnLocationFind
		// is set.
		mLocationListener = new MyLocationListener(false);
		
		mGpsStatusListener = new GpsStatusListener();
		mLocationManager.addGpsStatusListener(mGpsStatusListener);

		// With a last-known location this immediately replaces the Germany view with the user's
		// position. Without one it registers for updates instead.
		locateUserPosition(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		getTabs().setActiveTab(Tabs.TAB_BRANCHES, true);

		// Registers again what onPause removed.
		if (mListenersRemoved) {
			if (mGpsStatusListener != null) {
				mLocationManager.addGpsStatusListener(mGpsStatusListener);
			}
			// True only when no last-known location was available in onCreate. If the first
			// position came from a last-known fix, updates were never requested and are not
			// requested here.
			if (mLocationUpdatesRequested) {
				// A minimum time of 0 ms and a minimum distance of 1 m, for both providers.
				mLocationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 0, 1, mLocationListener);
				mLocationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 0, 1, mLocationListener);
			}
		}
	}

	/**
	 * Unregisters location listeners. Keeps battery safe.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (mLocationListener != null) {
			// Any exception from removing updates is logged and swallowed, so pausing continues.
			try {
				mLocationManager.removeUpdates(mLocationListener);
			} catch (Exception e) {
				Log.e(TAG, "Error unregistering location listener.", e);
			}
		}
		if (mGpsStatusListener != null) {
			mLocationManager.removeGpsStatusListener(mGpsStatusListener);
		}
		mListenersRemoved = true;

	}

	public void goExhibition(View view) {
		// A BildGruppeId of 0 is treated as a branch without pictures. The Brid for the exhibition
		// comes from the tag that onMarkerClick stored on the info panel.
		if (mBranch.getBildGruppeId() != 0) {
			startActivity(BranchExhibition.getOpenIntent(this,
					(Integer) findViewById(R.id.extra_info).getTag()));
		} else {
			Toast.makeText(this, getString(R.string.no_images_for_branch),
					Toast.LENGTH_LONG).show();
		}
	}
	
	public void goContactPersons(View view) {
		startActivity(StaticWebPage
				.getOpenIntent(this, String.format(CONTACT_PERSONS_URL, mBranch.getBrid()), mBranch.getTitle(), Tabs.TAB_BRANCHES));
	}

	public void goRoute(View view) {
		// Builds a maps URL with the branch as destination (daddr=lat,lon). Commas inside each
		// number's text are replaced by dots, so the single comma stays the only separator.
		Intent routingIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("http://maps.google.com/maps?" + "daddr="
						+ Float.toString(mBranch.getLat()).replaceAll(",", ".") + ","
						+ Float.valueOf(mBranch.getLon()).toString()
								.replaceAll(",", ".")));

		startActivity(routingIntent);
	}
	
	/**
	 * Locates user's position using network and GPS. Updates position marker.
	 * If no position is known yet, registers the location listeners which
	 * are used to process user's location changes.
	 * 
	 * @param animate
	 *            Moves the map to the found position.
	 */
	private void locateUserPosition(boolean animate) {
		Location gpsLastKnownLoc = mLocationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Location networkLastKnownLoc = mLocationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		// GPS is preferred. The network location is used only when GPS has no last-known fix.
		if (gpsLastKnownLoc != null) {
			mUserPosition = new LatLng(gpsLastKnownLoc.getLatitude(),
					gpsLastKnownLoc.getLongitude());
		} else if (networkLastKnownLoc != null) {
			mUserPosition = new LatLng(networkLastKnownLoc.getLatitude(),
					networkLastKnownLoc.getLongitude());
		}

		if (mUserPosition != null) {
			setUserPositionMarker();
			// After the camera moves, the one-shot flag is cleared so later updates do not
			// recentre the map unless locate sets it again.
			if (animate || mMoveMapOnLocationFind) {
				mMapView.animateCamera(CameraUpdateFactory.newLatLngZoom(mUserPosition, DEFAULT_ZOOM_LEVEL));
				mMoveMapOnLocationFind = false;
			}
		} else {
			// We can't move to position yet so we have to keep listeners
			// registered.
			mLocationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 1, mLocationListener);
			mLocationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 1, mLocationListener);
			// Recorded so onResume can request the same updates again after onPause removed them.
			mLocationUpdatesRequested = true;
		}
	}
	
	/**
	 * Slides up an information slide which gives additional information about a
	 * selected store position marker.
	 * 
	 * @param marker
	 *            The selected position marker.
	 * @return true if the event was handled here, otherwise false.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// retrieve branch id from marker
		if (marker.getSnippet() != null) {
			DbBranches db = DbBranches.open(this);
			// Parses back the Brid stored in the snippet when the marker was created.
			mBranch = db.getBranchById(Long.parseLong(marker.getSnippet()));
			db.close();

			findViewById(R.id.extra_info).setVisibility(View.VISIBLE);
			// The Brid is kept on the panel for goExhibition to read.
			findViewById(R.id.extra_info).setTag(mBranch.getBrid());
			((TextView) findViewById(R.id.txt_title)).setText(
				mBranch.getTitle());

			((TextView) findViewById(R.id.txt_address)).setText(mBranch
					.getAdress2());
			((TextView) findViewById(R.id.txt_zip_city)).setText(mBranch
					.getZip()
					+ " " + mBranch.getCity());
			// Returning true consumes the tap, so the map does not run its default marker
			// behaviour for branch markers.
			return true;
		}
		// Reached for the position marker, which has no snippet, so the map's default handling
		// applies.
		return false;
	}	
	
	public void locate(View v) {
		// The flag is set even when no position is known yet, so the next update moves the camera.
		// When a position is known, the camera pans now at the current zoom, and the flag stays
		// set until the next update, which pans once more.
		mMoveMapOnLocationFind = true;
		if(mUserPosition != null)
			mMapView.animateCamera(CameraUpdateFactory.newLatLng(mUserPosition));
	}
	
	private void setUserPositionMarker() {
		if(ownPosition == null) {
			ownPosition = mMapView.addMarker(new MarkerOptions()
				.position(new LatLng(mUserPosition.latitude, mUserPosition.longitude))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.position_marker)));
		} else {
			ownPosition.setPosition(new LatLng(mUserPosition.latitude, mUserPosition.longitude));
		}
	}	

	class MyLocationListener implements LocationListener {
		boolean animate;

		MyLocationListener(boolean animate) {
			this.animate = animate;
		}

		@Override
		public void onLocationChanged(Location loc) {
			if (loc != null) {
				// Each update replaces mUserPosition and moves the single position marker.
				mUserPosition = new LatLng(loc.getLatitude(), loc
						.getLongitude());
				setUserPositionMarker();
				if (animate || mMoveMapOnLocationFind) {
					// Uses newLatLng, so the user's current zoom is kept, unlike the fixed zoom in
					// locateUserPosition.
					mMapView.animateCamera(CameraUpdateFactory.newLatLng(mUserPosition));
					mMoveMapOnLocationFind = false;
				}
			}
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	final class GpsStatusListener implements GpsStatus.Listener {

		@Override
		public void onGpsStatusChanged(int event) {
			// On the first GPS fix, this only logs, for each satellite, whether it was used in the
			// fix.
			if (event == GpsStatus.GPS_EVENT_FIRST_FIX
					&& mLocationManager != null) {
				GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);
				Iterable<GpsSatellite> iter = gpsStatus.getSatellites();
				Iterator<GpsSatellite> it = iter.iterator();
				while (it.hasNext()) {
					GpsSatellite gpsx = it.next();
					Log.d(TAG, "gpsx.GpsStatus.Sat.fixed: " + gpsx.usedInFix());
				}
			}
		}
	}
}
