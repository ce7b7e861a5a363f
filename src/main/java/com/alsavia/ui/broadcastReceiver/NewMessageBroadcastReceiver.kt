/*
 * Forwards the contact id and message extras of each received intent to the callback given at
 * construction; either one is null when the intent lacks it.
 */
package com.alsavia.ui.broadcastReceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives NewMessageBroadcast and passes its contact id and message on.
 */
class NewMessageBroadcastReceiver(
    private val onNewMessage: (contactId: String?, message: String?) -> Unit
) : BroadcastReceiver() {
    /**
     * The action is not checked here; the registration filter decides which intents arrive.
     */
    override fun onReceive(context: Context, intent: Intent) {
        onNewMessage(
            intent.getStringExtra(NewMessageBroadcast.EXTRA_CONTACT_ID),
            intent.getStringExtra(NewMessageBroadcast.EXTRA_MESSAGE)
        )
    }
}
