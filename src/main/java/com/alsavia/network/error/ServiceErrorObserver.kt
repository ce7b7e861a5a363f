package com.alsavia.network.error

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.alsavia.R

/**
 * Shows a service error to the user in a dialog. Nothing is shown for a null error, or once the
 * screen's state has been saved.
 */
class ServiceErrorObserver(
    private val activity: FragmentActivity,
    private val fragmentManager: FragmentManager
) : Observer<Throwable?> {

    override fun onChanged(error: Throwable?) {
        if (error == null || fragmentManager.isStateSaved) return
        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.common_error_title)
            .setMessage(error.message ?: activity.getString(R.string.common_error_message))
            .setPositiveButton(R.string.common_ok, null)
            .show()
    }
}
