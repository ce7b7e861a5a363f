/*
 * Resolves the accent and primary color resources through the stored context on each access
 * instead of caching them.
 */
package com.alsavia.ui.common.color

import android.content.Context
import androidx.core.content.ContextCompat
import com.alsavia.R

/**
 * The branding colors of the app.
 */
class BrandingColorProvider(private val context: Context) {

    val accentColor: Int
        get() = ContextCompat.getColor(context, R.color.accent_color)

    fun getPrimaryColor(): Int = ContextCompat.getColor(context, R.color.primary_color)
}
