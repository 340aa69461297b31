/*
 * Drives the Branches map screen and BranchExhibition under Robolectric. Tests read the map from
 * the SupportMapFragment and find pins by the branch id held in each marker's snippet. Positions
 * are fed in through the shadow LocationManager. Tests that show pictures start ServerStandIn
 * first so that their downloads get answers. shownPicture advances the main looper until the
 * gallery has bound a given file.
 */
package de.cyvivel.m.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import de.cyvivel.m.android.R;
import de.cyvivel.m.android.Run;
import de.cyvivel.m.android.res.drawable.NavIndicatorDots;
import de.cyvivel.m.android.view.PageControlView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class BranchesTest {

    /**
     * Looked up again on each call; it shadows the LocationManager the activity obtains from the
     * same application, so positions set here reach Branches.
     */
    private static ShadowLocationManager locations() {
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    private static Location at(String provider, double lat, double lon) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    /**
     * The map of the fragment in R.id.mapview; markers, camera target, zoom and taps are all read
     * or made through it.
     */
    private static GoogleMap map(Branches branches) {
        return ((SupportMapFragment) branches.getSupportFragmentManager().findFragmentById(R.id.mapview)).getMap();
    }

    /**
     * Fails with the branch id instead of returning null, so a missing pin is named in the test
     * failure.
     */
    private static Marker pin(GoogleMap map, String brid) {
        for (Marker marker : map.getMarkers()) {
            if (brid.equals(marker.getSnippet())) {
                return marker;
            }
        }
        throw new AssertionError("no pin for " + brid);
    }

    /**
     * With no known position, the three branches get flag pins, the camera starts at latitude 51
     * with zoom 7, and one GPS update listener is registered. A network fix then adds a fourth
     * marker and moves the camera to 50.1. Pausing removes both the location listeners and the GPS
     * status listeners, and resuming registers one of each again.
     */
    @Test
    public void onlineBranchesGetPinsAndTheCameraFollowsALaterPosition() {
        ActivityController<Branches> controller = Robolectric.buildActivity(Branches.class).setup();
        GoogleMap map = map(controller.get());
        List<String> snippets = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            snippets.add(marker.getSnippet());
            assertEquals(R.drawable.ehl_fahne, marker.getIcon().getResourceId());
        }
        assertEquals(List.of("11", "12", "13"), snippets);
        assertEquals(51, map.getCameraTarget().latitude, 0);
        assertEquals(7, map.getCameraZoom(), 0);

        assertEquals(1, locations().getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        locations().simulateLocation(at(LocationManager.NETWORK_PROVIDER, 50.1, 8.7));
        // The simulated fix is delivered through the main looper, so the looper must be idled
        // before the map reflects it.
        ShadowLooper.idleMainLooper();
        assertEquals(4, map.getMarkers().size());
        assertEquals(50.1, map.getCameraTarget().latitude, 1e-9);

        controller.pause();
        assertTrue(locations().getLocationUpdateListeners().isEmpty());
        assertTrue(locations().getGpsStatusListeners().isEmpty());
        controller.resume();
        assertEquals(1, locations().getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        assertEquals(1, locations().getGpsStatusListeners().size());
    }

    /**
     * Both providers have a last known position, and the GPS one (53.5) wins over the network one
     * (48.0). With that fix, no update listener stays registered. The fourth marker is the own
     * position: its tap is not consumed. After a branch pin is focused, locate moves the camera
     * back to the GPS position.
     */
    @Test
    public void aKnownGpsPositionIsPreferredAndLocateReturnsToIt() {
        locations().setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(LocationManager.NETWORK_PROVIDER, 48.0, 11.0));
        locations().setLastKnownLocation(LocationManager.GPS_PROVIDER, at(LocationManager.GPS_PROVIDER, 53.5, 10.0));
        Branches branches = Robolectric.buildActivity(Branches.class).setup().get();
        GoogleMap map = map(branches);
        assertEquals(53.5, map.getCameraTarget().latitude, 1e-9);
        assertTrue(locations().getLocationUpdateListeners().isEmpty());
        Marker own = map.getMarkers().get(3);
        assertEquals(R.drawable.position_marker, own.getIcon().getResourceId());
        assertFalse(map.tap(own));

        map.tap(pin(map, "11"));
        branches.locate(null);
        assertEquals(53.5, map.getCameraTarget().latitude, 1e-9);
    }

    /**
     * Tapping pin 11 is consumed and fills the info panel with that branch's name and address.
     * goContactPersons starts a screen with a URL built from id 11, the branch title and tab 3.
     * goRoute opens a maps URI whose destination is the branch's coordinates. goExhibition opens
     * BranchExhibition titled with the branch and showing its first picture. Branch 13 has no
     * pictures, so goExhibition there only shows a toast.
     */
    @Test
    public void aPinShowsItsBranchWithExhibitionContactsAndRoute() throws Exception {
        ServerStandIn.start();
        Branches branches = Robolectric.buildActivity(Branches.class).setup().get();
        GoogleMap map = map(branches);
        assertTrue(map.tap(pin(map, "11")));
        assertEquals(View.VISIBLE, branches.findViewById(R.id.extra_info).getVisibility());
        assertEquals("EHL Köln", ((TextView) branches.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("Industriestraße 5", ((TextView) branches.findViewById(R.id.txt_address)).getText().toString());
        assertEquals("50667 Köln", ((TextView) branches.findViewById(R.id.txt_zip_city)).getText().toString());

        branches.goContactPersons(null);
        Intent contacts = shadowOf(branches).getNextStartedActivity();
        assertEquals("http://www.vendor.example/branchemployees_mobile.php?Id=11&MainHNId=0&SekHNId=0",
                contacts.getStringExtra("EXTRA_URL"));
        assertEquals("EHL Köln", contacts.getStringExtra("EXTRA_TITLE"));
        assertEquals(3, contacts.getIntExtra("EXTRA_TAB", -1));

        branches.goRoute(null);
        assertEquals(Uri.parse("http://maps.google.com/maps?daddr=50.94,6.96"),
                shadowOf(branches).getNextStartedActivity().getData());

        branches.goExhibition(null);
        BranchExhibition exhibition = Run.next(branches, BranchExhibition.class);
        assertEquals("EHL Köln", Run.title(exhibition));
        assertTrue(((PageControlView) exhibition.findViewById(R.id.pcv_nav_indicator)).getDrawable()
                instanceof NavIndicatorDots);
        assertNotNull(shownPicture(exhibition, "standort-koeln-1.jpg"));

        map.tap(pin(map, "13"));
        branches.goExhibition(null);
        assertEquals(branches.getString(R.string.no_images_for_branch), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPictureTheServerLacksShowsTheFailureImage() throws Exception {
        ServerStandIn.start();
        // Opens the exhibition for branch 12 directly from its open intent, without going through
        // the map.
        BranchExhibition exhibition = Robolectric.buildActivity(BranchExhibition.class,
                BranchExhibition.getOpenIntent(RuntimeEnvironment.getApplication(), 12)).setup().get();
        ViewGroup gallery = exhibition.findViewById(R.id.gallery);
        // the gallery starts on the first picture; the missing second one is its right neighbour
        ((Gallery) gallery).setSelection(((Gallery) gallery).getSelectedItemPosition() + 1);
        ImageView failed = shownPicture(exhibition, "standort-berlin-fehlt.jpg");
        // getCreatedFromResId shows that the drawable was made from the failure resource, not from
        // downloaded bytes.
        assertEquals(R.drawable.ehl_failure, shadowOf(failed.getDrawable()).getCreatedFromResId());
    }

    /** Waits until the gallery shows the picture of that file, and returns its image view. */
    private static ImageView shownPicture(BranchExhibition exhibition, String file) {
        // Run.until advances the main looper, so download results posted back to it get bound.
        // Each view's tag holds its picture's address and is matched by its file-name ending. A
        // view counts only once its image is visible and has a drawable.
        ViewGroup gallery = exhibition.findViewById(R.id.gallery);
        // A one-element array, because the lambda can only write through an effectively final
        // holder.
        ImageView[] shown = new ImageView[1];
        Run.until(() -> {
            for (int i = 0; i < gallery.getChildCount(); i++) {
                View picture = gallery.getChildAt(i);
                ImageView image = picture.findViewById(R.id.image);
                if (((String) picture.getTag()).endsWith(file) && image.getVisibility() == View.VISIBLE
                        && image.getDrawable() != null) {
                    shown[0] = image;
                    return true;
                }
            }
            return false;
        });
        return shown[0];
    }
}
