package com.quanelor.data.sortfilter

import java.io.Serializable

/**
 * What a list of listings is sorted by. key is the name the listings service uses for the sort;
 * each subtype defaults to its own key, and Other carries any key the app has no subtype for.
 * Data classes, so a fresh instance equals a stored one with the same key.
 */
sealed class ListingSortFilterType : Serializable {
    abstract val key: String

    data class Price(override val key: String = "price") : ListingSortFilterType()
    data class Address(override val key: String = "address") : ListingSortFilterType()
    data class LivingArea(override val key: String = "living_area") : ListingSortFilterType()
    data class StatusChangeDate(override val key: String = "status_change_date") : ListingSortFilterType()
    data class ListingDate(override val key: String = "listing_date") : ListingSortFilterType()
    data class Distance(override val key: String = "distance") : ListingSortFilterType()
    data class FavoriteDate(override val key: String = "favorite_date") : ListingSortFilterType()
    data class Other(override val key: String) : ListingSortFilterType()
}
