/*
 * Holds a school's key, name, address text and point, all empty by default.
 */
package com.quanelor.data.search

data class School(
    val key: String = "",
    val name: String = "",
    val address: String = "",
    val latLng: LatLng = LatLng()
)
