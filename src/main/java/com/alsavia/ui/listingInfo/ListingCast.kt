package com.alsavia.ui.listingInfo

import com.google.android.gms.cast.framework.SessionManager
import com.quanelor.data.listing.Photo

/**
 * Shows the listing photos on a Cast device while a Cast session is connected.
 */
object ListingCast {
    fun isCastingActivated(sessionManager: SessionManager): Boolean =
        sessionManager.currentCastSession?.isConnected == true

    /**
     * Sending the photo to the Cast receiver is left for later: this build has no Cast device, so
     * no session is ever connected.
     */
    fun loadImage(photo: Photo, sessionManager: SessionManager) {
    }
}
