package com.quanelor.data.listing.listingstatus

/**
 * UNKNOWN is the type of a blank group.
 */
enum class ListingStatusGroupType {
    ACTIVE,
    UNKNOWN
}
