/*
 * Copies Google Maps bounds into the app's own LatLngBounds, passing the southwest corner first
 * and the northeast second.
 */
package com.quanelor.remotedatasource.common.mapper

import com.quanelor.data.search.LatLng
import com.quanelor.data.search.LatLngBounds

class LatLngBoundsMapper {

    fun toDomainLatLngBounds(bounds: com.google.android.gms.maps.model.LatLngBounds): LatLngBounds =
        LatLngBounds(
            LatLng(bounds.southwest.latitude, bounds.southwest.longitude),
            LatLng(bounds.northeast.latitude, bounds.northeast.longitude)
        )
}
