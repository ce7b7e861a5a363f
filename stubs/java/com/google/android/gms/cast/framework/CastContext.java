// Stand-in for the Google Cast SDK (play-services-cast-framework), which needs Google Play services and a Cast device:
// only the members the app calls.
package com.google.android.gms.cast.framework;

import android.content.Context;

// One shared context whose session manager never has a session.
public class CastContext {
    private static CastContext instance;

    private final SessionManager sessionManager = new SessionManager();

    private CastContext() {
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        if (instance == null) {
            instance = new CastContext();
        }
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
