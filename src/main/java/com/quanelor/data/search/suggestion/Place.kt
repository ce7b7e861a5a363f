package com.quanelor.data.search.suggestion

import com.quanelor.data.search.LatLng
import com.quanelor.data.search.LatLngBounds

/**
 * A place chosen from the search suggestions, with the viewport that frames it.
 */
data class Place(
    val placeId: String,
    val name: String,
    val latLng: LatLng,
    val viewPort: LatLngBounds
)
