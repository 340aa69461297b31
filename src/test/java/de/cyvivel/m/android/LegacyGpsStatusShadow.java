package de.cyvivel.m.android;

import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Host fix: Robolectric refuses the GpsStatus listener on every SDK above 30, while Android refuses
 * it only to apps that target above 30. This applies Android's rule, so Branches (target 30) runs
 * on SDK 35 as on a phone.
 */
@Implements(LocationManager.class)
public class LegacyGpsStatusShadow extends ShadowLocationManager {

    private final List<GpsStatus.Listener> listeners = new ArrayList<>();

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        checkTarget();
        return listeners.add(listener);
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        checkTarget();
        listeners.remove(listener);
    }

    @Override
    public List<GpsStatus.Listener> getGpsStatusListeners() {
        return new ArrayList<>(listeners);
    }

    private static void checkTarget() {
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.R) {
            throw new UnsupportedOperationException("GpsStatus APIs not supported, please use GnssStatus APIs instead");
        }
    }
}
