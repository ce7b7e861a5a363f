// Stand-in for the Google Cast SDK (play-services-cast-framework), which needs Google Play services and a Cast device:
// only the members the app calls.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession extends Session {
    CastSession() {
    }

    // A session that is not connected has no media client.
    public RemoteMediaClient getRemoteMediaClient() {
        return null;
    }
}
