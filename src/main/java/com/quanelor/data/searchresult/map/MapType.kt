/*
 * Lists the map display types: default, satellite or terrain.
 */
package com.quanelor.data.searchresult.map

enum class MapType {
    DEFAULT,
    SATELLITE,
    TERRAIN
}
