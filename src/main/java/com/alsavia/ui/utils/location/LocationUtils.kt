package com.alsavia.ui.utils.location

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * Location and map geometry helpers.
 */
object LocationUtils {
    private const val WORLD_SIZE_DP = 256.0
    private const val MAX_ZOOM = 21f
    private const val METERS_PER_DEGREE_OF_LATITUDE = 111_320.0

    /**
     * The most recent location known to the device, or null without the location permission or
     * a fix. With gpsOnly, only the GPS provider is read.
     */
    @JvmStatic
    fun getLastKnownLocation(activity: Activity, gpsOnly: Boolean): Location? {
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).any {
            ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
        }
        if (!granted) return null
        val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providers = if (gpsOnly) listOf(LocationManager.GPS_PROVIDER) else locationManager.getProviders(true)
        return try {
            providers.mapNotNull { locationManager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }
    }

    /**
     * The highest zoom level at which the bounds fit in a view of the given size. With inDp the
     * size is given in pixels and converted to dp with the screen density.
     */
    @JvmStatic
    fun getClosestZoomLevelFromBounds(northeast: LatLng, southwest: LatLng, width: Int, height: Int, inDp: Boolean, resources: Resources): Float {
        val density = if (inDp) resources.displayMetrics.density else 1f
        val latFraction = (latRad(northeast.latitude) - latRad(southwest.latitude)) / PI
        val lngDiff = northeast.longitude - southwest.longitude
        val lngFraction = (if (lngDiff < 0) lngDiff + 360 else lngDiff) / 360
        val latZoom = zoom(height / density, latFraction)
        val lngZoom = zoom(width / density, lngFraction)
        return min(min(latZoom, lngZoom), MAX_ZOOM)
    }

    /**
     * Distance in meters between the two corners of the bounds.
     */
    @JvmStatic
    fun getLatLngBoundsDiagonaleDistance(bounds: LatLngBounds): Int =
        getDistanceBetweenPoints(bounds.northeast, bounds.southwest).toInt()

    /**
     * Bounds of distanceX by distanceY meters centred on the location.
     */
    @JvmStatic
    fun getBoundsByDistanceFromLocation(latitude: Double, longitude: Double, distanceX: Int, distanceY: Int): LatLngBounds {
        val halfLat = distanceY / 2.0 / METERS_PER_DEGREE_OF_LATITUDE
        val halfLng = distanceX / 2.0 / (METERS_PER_DEGREE_OF_LATITUDE * cos(Math.toRadians(latitude)))
        return LatLngBounds(LatLng(latitude - halfLat, longitude - halfLng), LatLng(latitude + halfLat, longitude + halfLng))
    }

    /**
     * Distance in meters between two points.
     */
    @JvmStatic
    fun getDistanceBetweenPoints(from: LatLng, to: LatLng): Double {
        val results = FloatArray(1)
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results)
        return results[0].toDouble()
    }

    private fun latRad(latitude: Double): Double {
        val sin = sin(Math.toRadians(latitude))
        val radX2 = ln((1 + sin) / (1 - sin)) / 2
        return max(min(radX2, PI), -PI) / 2
    }

    private fun zoom(sizeDp: Float, fraction: Double): Float =
        log2(sizeDp / WORLD_SIZE_DP / fraction).toFloat()
}
