package com.alsavia.ui.utils

import android.os.Build

/**
 * Activity transitions helpers.
 */
object TransitionUtil {

    /**
     * Shared element transitions exist from Lollipop on.
     */
    @JvmStatic
    fun isApiSupportTransition(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
}
