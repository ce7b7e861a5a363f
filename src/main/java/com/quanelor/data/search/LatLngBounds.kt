/*
 * A rectangle given by its southwest and northeast corner points.
 */
package com.quanelor.data.search

import java.io.Serializable

data class LatLngBounds(
    val southwest: LatLng,
    val northeast: LatLng
) : Serializable
