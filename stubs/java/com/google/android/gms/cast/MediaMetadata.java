// Stand-in for the Google Cast SDK (play-services-cast-framework), which needs Google Play services and a Cast device:
// only the members the app calls.
package com.google.android.gms.cast;

import java.util.HashMap;
import java.util.Map;

// The media's type and its named text values (title, ...).
public class MediaMetadata {
    public static final int MEDIA_TYPE_PHOTO = 4;
    public static final String KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE";

    private final int mediaType;
    private final Map<String, String> values = new HashMap<>();

    public MediaMetadata(int mediaType) {
        this.mediaType = mediaType;
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }
}
