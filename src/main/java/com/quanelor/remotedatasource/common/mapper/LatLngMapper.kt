/*
 * Turns the app's LatLng into a Google Maps one, which clamps latitude and wraps longitude into
 * range.
 */
package com.quanelor.remotedatasource.common.mapper

import com.quanelor.data.search.LatLng

class LatLngMapper {

    fun toAndroidLatLng(latLng: LatLng): com.google.android.gms.maps.model.LatLng =
        com.google.android.gms.maps.model.LatLng(latLng.latitude, latLng.longitude)
}
