/*
 * Builds a titled error alert with one OK button; the Throwable overload turns the error into text
 * and passes it to the String overload.
 */
package com.alsavia.ui.utils.dialog

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.alsavia.R
import com.alsavia.ui.common.BaseAppCompatActivity

/**
 * Error dialogs shown over the app's resumed activity; with no app activity resumed, nothing is
 * shown.
 */
object ErrorDialogs {

    @JvmStatic
    fun showErrorDialog(message: String) {
        val activity = BaseAppCompatActivity.getResumedActivity() ?: return
        // The OK button has no listener, so pressing it only closes the dialog.
        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.common_error_title)
            .setMessage(message)
            .setPositiveButton(R.string.common_ok, null)
            .show()
    }

    @JvmStatic
    fun showErrorDialog(error: Throwable) {
        val activity = BaseAppCompatActivity.getResumedActivity() ?: return
        // A throwable with a null message falls back to the generic error text from the activity's
        // resources.
        showErrorDialog(error.message ?: activity.getString(R.string.common_error_message))
    }
}
