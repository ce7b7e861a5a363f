package com.quanelor.remotedatasource.common

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import java.util.Date

/**
 * Reads values out of the raw maps the service sends, and writes and reads the map's "latxlng"
 * strings. A viewport is its southwest and northeast corners: "swLatxswLng,neLatxneLng".
 */
object RemoteServiceUtil {

    @JvmStatic
    fun getKeyValueAsString(key: String, data: Map<String, Any?>, default: String): String =
        getKeyValueAsString(key, data) ?: default

    @JvmStatic
    fun getKeyValueAsString(key: String, data: Map<String, Any?>): String? = data[key]?.toString()

    /**
     * The value is a time in milliseconds since the epoch, as a number or a string of digits.
     */
    @JvmStatic
    fun getKeyValueAsDateTime(key: String, data: Map<String, Any?>): Date? =
        when (val value = data[key]) {
            is Number -> Date(value.toLong())
            is String -> value.toLongOrNull()?.let { Date(it) }
            else -> null
        }

    @JvmStatic
    fun getKeyValueAsStringsList(key: String, data: Map<String, Any?>): List<String> =
        (data[key] as? List<*>)?.mapNotNull { it?.toString() }.orEmpty()

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun getKeyValueAsMap(key: String, data: Map<String, Any?>): Map<String, Any?>? = data[key] as? Map<String, Any?>

    /**
     * Null when the string is not two "latxlng" corners.
     */
    @JvmStatic
    fun getLatLngBoundsFromViewPort(viewport: String): LatLngBounds? {
        val corners = viewport.split(",")
        if (corners.size != 2) return null
        val southwest = toLatLng(corners[0]) ?: return null
        val northeast = toLatLng(corners[1]) ?: return null
        return LatLngBounds(southwest, northeast)
    }

    @JvmStatic
    fun getViewPort(bounds: LatLngBounds): String =
        getLatLngString(bounds.southwest.latitude, bounds.southwest.longitude) + "," +
                getLatLngString(bounds.northeast.latitude, bounds.northeast.longitude)

    @JvmStatic
    fun getLatLngString(latitude: Double, longitude: Double): String = "${latitude}x$longitude"

    private fun toLatLng(point: String): LatLng? {
        val values = point.split("x")
        if (values.size != 2) return null
        val latitude = values[0].toDoubleOrNull() ?: return null
        val longitude = values[1].toDoubleOrNull() ?: return null
        return LatLng(latitude, longitude)
    }
}
