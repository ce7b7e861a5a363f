// Stand-in for the Google Maps SDK (play-services-maps), which needs Google Play services to run: only the members the app calls.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    // Nothing to load here; returns ConnectionResult.SUCCESS (0).
    public static synchronized int initialize(Context context) {
        return 0;
    }
}
