/*
 * Holds one area of a City: its AreaKey and its label.
 */
package com.quanelor.data.city.area

data class Area(
    val key: AreaKey,
    val label: String
)
