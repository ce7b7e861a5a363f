package com.alsavia.ui.common.extensionfunctions

import android.content.res.Resources
import kotlin.math.roundToInt

/**
 * This many dp in pixels, on the device's screen density.
 */
fun Float.getDpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).roundToInt()
