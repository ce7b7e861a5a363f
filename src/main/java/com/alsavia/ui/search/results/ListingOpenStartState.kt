package com.alsavia.ui.search.results

/**
 * How the listing bottom sheet opens: half open over the map, or fully expanded.
 */
enum class ListingOpenStartState {
    HALF_OPEN,
    EXPANDED
}
