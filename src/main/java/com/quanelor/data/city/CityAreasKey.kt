package com.quanelor.data.city

import com.quanelor.data.city.area.AreaKey

/**
 * A city and the areas wanted in it; no area keys means the city alone.
 */
data class CityAreasKey(
    val cityKey: CityKey,
    val areaKeys: List<AreaKey> = emptyList()
)
