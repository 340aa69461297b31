/*
 * Stand-in for Google Maps (play-services-maps), which no reachable registry serves and which
 * would need its renderer: it keeps what Branches gives it and draws nothing.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
