package com.quanelor.data.searchresult.map.layer

/**
 * A map layer and whether it is switched on.
 */
data class MapLayerOption(
    val type: MapLayer,
    val isActive: Boolean
)
