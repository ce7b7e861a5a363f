package com.quanelor.data.search.results

import com.quanelor.data.listing.FavoriteStatusType
import com.quanelor.data.listing.ListingSummary
import com.quanelor.data.listing.favorite.FavoritesInfo
import java.io.Serializable

/**
 * One page of search results. listingsCount is the service's total, which can exceed the listings
 * received. ListingSearchResults() stands for "not searched yet".
 */
data class ListingSearchResults(
    val listings: List<ListingSummary> = emptyList(),
    val listingsCount: Int = 0,
    val favoriteStatusType: FavoriteStatusType = FavoriteStatusType.FAVORITE,
    val favoritesInfo: FavoritesInfo = FavoritesInfo(),
    val isClientLinkedListings: Boolean = false,
    private val searched: Boolean = false
) : Serializable {

    /**
     * The listings grouped by location, one group per map pin, in the order of the listings.
     * Keys are "latitude,longitude".
     */
    val groupedListings: Map<String, List<ListingSummary>>
        get() = listings.groupBy { "${it.location.latitude},${it.location.longitude}" }

    fun hasBeenSearched(): Boolean = searched
}
