// Stand-in for the Google Cast SDK (play-services-cast-framework), which needs Google Play services and a Cast device:
// only the members the app calls.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.View;

public final class CastButtonFactory {
    private CastButtonFactory() {
    }

    // The SDK's media route button hides itself while no Cast device is around; here there never is one.
    public static void setUpMediaRouteButton(Context context, View mediaRouteButton) {
        mediaRouteButton.setVisibility(View.GONE);
    }
}
