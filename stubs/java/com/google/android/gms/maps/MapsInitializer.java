/*
 * Stand-in for Google Maps (play-services-maps), which no reachable registry serves and which
 * would need its renderer: it keeps what Branches gives it and draws nothing.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** Nothing to set up without a renderer. */
    public static int initialize(Context context) {
        return 0;
    }
}
