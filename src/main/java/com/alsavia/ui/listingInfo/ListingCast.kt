package com.alsavia.ui.listingInfo

import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.SessionManager
import com.quanelor.data.listing.Photo

/**
 * Shows the listing photos on a Cast device while a Cast session is connected.
 */
object ListingCast {
    fun isCastingActivated(sessionManager: SessionManager): Boolean =
        sessionManager.currentCastSession?.isConnected == true

    /**
     * Sends the photo's URL to the current Cast session as image media, titled with the photo's text.
     */
    fun loadImage(photo: Photo, sessionManager: SessionManager) {
        val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_PHOTO).apply { putString(MediaMetadata.KEY_TITLE, photo.text) }
        val mediaInfo = MediaInfo.Builder(photo.url)
            .setStreamType(MediaInfo.STREAM_TYPE_NONE)
            .setContentType("image/jpeg")
            .setMetadata(metadata)
            .build()
        sessionManager.currentCastSession?.remoteMediaClient?.load(mediaInfo)
    }
}
