/*
 * Holds a city's key, its label and its areas, none by default.
 */
package com.quanelor.data.city

import com.quanelor.data.city.area.Area

data class City(
    val key: CityKey,
    val label: String,
    val areas: List<Area> = emptyList()
)
