package com.alsavia.ui.common.extensionfunctions

import com.google.android.gms.maps.GoogleMap
import com.quanelor.data.searchresult.map.MapType

/**
 * The Google Maps map type (GoogleMap.MAP_TYPE_*) showing this map type.
 */
fun MapType.toGoogleMapType(): Int =
    when (this) {
        MapType.DEFAULT -> GoogleMap.MAP_TYPE_NORMAL
        MapType.SATELLITE -> GoogleMap.MAP_TYPE_SATELLITE
        MapType.TERRAIN -> GoogleMap.MAP_TYPE_TERRAIN
    }
