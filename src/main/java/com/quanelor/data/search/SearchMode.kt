package com.quanelor.data.search

/**
 * Where a list of listings comes from. The name is part of stored preference keys, so renaming a
 * constant loses its stored values.
 */
enum class SearchMode {
    MAP,
    ADVANCED,
    MY_LISTINGS,
    FAVORITES,
    LINKED_LISTINGS,
    SAVED_SEARCH,
    HOT_SHEET,
    MATRIX_SEARCH,
    INSTAVIEW,
    AGENT_LISTINGS,
    MLS,
    COMPARABLES,
    CART,
    MULTI_PIN,
    LISTING_LOCATION,
    FROM_MESSAGES
}
