/*
 * Converts points between the domain LatLng and the Google Maps LatLng, copying latitude and
 * longitude unchanged.
 */
package com.alsavia.ui.common.extensionfunctions

import com.quanelor.data.search.LatLng

/**
 * The points as Google Maps points.
 */
fun List<LatLng>.toAndroidLatLngList(): List<com.google.android.gms.maps.model.LatLng> =
    map { com.google.android.gms.maps.model.LatLng(it.latitude, it.longitude) }

fun com.google.android.gms.maps.model.LatLng.toDomainLatLng(): LatLng = LatLng(latitude, longitude)
