package com.alsavia.ui.common.extensionfunctions

import com.quanelor.data.search.LatLngBounds

/**
 * The bounds as Google Maps bounds.
 */
fun LatLngBounds.toAndroidLatLngBounds(): com.google.android.gms.maps.model.LatLngBounds =
    com.google.android.gms.maps.model.LatLngBounds(
        com.google.android.gms.maps.model.LatLng(southwest.latitude, southwest.longitude),
        com.google.android.gms.maps.model.LatLng(northeast.latitude, northeast.longitude)
    )
