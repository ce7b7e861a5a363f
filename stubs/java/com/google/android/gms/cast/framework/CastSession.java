// Stand-in for the Google Cast SDK (play-services-cast-framework), which needs Google Play services and a Cast device:
// only the members the app calls.
package com.google.android.gms.cast.framework;

public class CastSession extends Session {
    CastSession() {
    }
}
