package com.quanelor.data.search

import java.io.Serializable

/**
 * A point in degrees. LatLng() is (0, 0), which stands for "no location".
 */
data class LatLng(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0
) : Serializable {

    val isEmpty: Boolean
        get() = latitude == 0.0 && longitude == 0.0
}
