package com.alsavia.ui.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Intents that hand an action over to another app.
 */
object IntentUtil {

    @JvmStatic
    fun getWebIntent(url: String?): Intent = Intent(Intent.ACTION_VIEW, Uri.parse(url.orEmpty()))

    /**
     * Lets the user pick the app to share the URL with.
     */
    @JvmStatic
    fun openShareIntent(activity: Activity, url: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, url)
        }
        activity.startActivity(Intent.createChooser(intent, null))
    }

    /**
     * Opens an email app on a new message; with a null recipient the user fills it in.
     */
    @JvmStatic
    fun openComposeEmail(activity: Activity?, to: String?, subject: String, content: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
            if (to != null) putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, content)
        }
        activity?.startActivity(intent)
    }

    /**
     * Opens an SMS app on a new message; with a null number the user picks the recipient.
     */
    @JvmStatic
    fun sendSMS(activity: Activity, content: String, phoneNumber: String?) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber.orEmpty())).apply {
            putExtra("sms_body", content)
        }
        activity.startActivity(intent)
    }
}
