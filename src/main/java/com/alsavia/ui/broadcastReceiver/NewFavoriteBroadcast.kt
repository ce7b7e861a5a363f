package com.alsavia.ui.broadcastReceiver

/**
 * Local broadcast sent when a contact adds a favorite: extras EXTRA_CONTACT_ID and
 * EXTRA_LISTING_ID.
 */
class NewFavoriteBroadcast {
    companion object {
        const val BROADCAST_ACTION = "com.alsavia.broadcast.NEW_FAVORITE"
        const val EXTRA_CONTACT_ID = "contactId"
        const val EXTRA_LISTING_ID = "listingId"
    }
}
