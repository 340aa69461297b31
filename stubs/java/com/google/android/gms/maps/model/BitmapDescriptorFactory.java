/*
 * Stand-in for Google Maps (play-services-maps), which no reachable registry serves and which
 * would need its renderer: it keeps what Branches gives it and draws nothing.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
