// Stand-in for the Google Cast SDK (play-services-cast-framework), which needs Google Play services and a Cast device:
// only the members the app calls.
package com.google.android.gms.cast.framework;

public abstract class Session {
    Session() {
    }

    // No session is ever made here, so none is connected.
    public boolean isConnected() {
        return false;
    }
}
