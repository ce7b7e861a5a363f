package com.alsavia.ui.utils

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.animation.BounceInterpolator
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.google.android.gms.maps.model.Marker
import com.alsavia.R

/**
 * Map marker helpers.
 */
object MapMarkerUtil {
    private const val BOUNCE_DURATION_MS = 1000L
    private const val FRAME_MS = 16L
    private const val BOUNCE_HEIGHT = 1.5f

    /**
     * Drops the marker onto its position with a bounce: its anchor starts BOUNCE_HEIGHT marker
     * heights above the point and falls back to the bottom centre.
     */
    @JvmStatic
    fun animateMapMarkerWithBounce(marker: Marker) {
        val handler = Handler(Looper.getMainLooper())
        val start = SystemClock.uptimeMillis()
        val interpolator = BounceInterpolator()
        handler.post(object : Runnable {
            override fun run() {
                val elapsed = SystemClock.uptimeMillis() - start
                val fraction = (elapsed.toFloat() / BOUNCE_DURATION_MS).coerceAtMost(1f)
                val height = (1 - interpolator.getInterpolation(fraction)) * BOUNCE_HEIGHT
                marker.setAnchor(0.5f, 1.0f + height)
                if (fraction < 1f) handler.postDelayed(this, FRAME_MS)
            }
        })
    }

    @JvmStatic
    fun getSchoolMarkerBitmap(context: Context): Bitmap =
        ContextCompat.getDrawable(context, R.drawable.ic_schools)!!.toBitmap()
}
