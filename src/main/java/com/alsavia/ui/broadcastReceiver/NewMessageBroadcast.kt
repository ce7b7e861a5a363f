package com.alsavia.ui.broadcastReceiver

/**
 * Local broadcast sent when a new message arrives: extras EXTRA_CONTACT_ID and EXTRA_MESSAGE.
 */
class NewMessageBroadcast {
    companion object {
        const val BROADCAST_ACTION = "com.alsavia.broadcast.NEW_MESSAGE"
        const val EXTRA_CONTACT_ID = "contactId"
        const val EXTRA_MESSAGE = "message"
    }
}
