/*
 * Both overloads return the platform toast without showing it, so the caller must call show().
 */
package com.alsavia.ui.common.component

import android.content.Context
import android.widget.Toast

/**
 * Builds the app's toasts.
 */
object AppToast {
    @JvmStatic
    fun makeText(context: Context, resId: Int, duration: Int): Toast = Toast.makeText(context, resId, duration)

    @JvmStatic
    fun makeText(context: Context, text: String, duration: Int): Toast = Toast.makeText(context, text, duration)
}
