package com.quanelor.data.searchresult

/**
 * How the listing list draws its rows: full rows or small rows.
 */
enum class ListingListFormat {
    NORMAL,
    SMALL
}
