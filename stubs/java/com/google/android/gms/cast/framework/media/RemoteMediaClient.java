// Stand-in for the Google Cast SDK (play-services-cast-framework), which needs Google Play services and a Cast device:
// only the members the app calls.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;

// Plays media on the receiver of a connected session; no session, so no client, is ever made here.
public class RemoteMediaClient {
    RemoteMediaClient() {
    }

    public void load(MediaInfo mediaInfo) {
    }
}
