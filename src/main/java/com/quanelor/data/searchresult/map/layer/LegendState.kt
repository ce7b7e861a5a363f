package com.quanelor.data.searchresult.map.layer

/**
 * How much of the map layer legend is shown.
 */
enum class LegendState {
    EXPANDED,
    COLLAPSED,
    HIDDEN
}
