/*
 * Forwards the two string extras of each received intent to the callback given at construction;
 * either one is null when the intent lacks it.
 */
package com.alsavia.ui.broadcastReceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives NewFavoriteBroadcast and passes its contact id and listing id on.
 */
class NewFavoriteBroadcastReceiver(
    private val onNewFavorite: (contactId: String?, listingId: String?) -> Unit
) : BroadcastReceiver() {
    /**
     * The action is not checked here; the intent filter used when registering decides which
     * intents arrive.
     */
    override fun onReceive(context: Context, intent: Intent) {
        onNewFavorite(
            intent.getStringExtra(NewFavoriteBroadcast.EXTRA_CONTACT_ID),
            intent.getStringExtra(NewFavoriteBroadcast.EXTRA_LISTING_ID)
        )
    }
}
