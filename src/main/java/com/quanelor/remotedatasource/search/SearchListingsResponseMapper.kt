/*
 * Maps a page of search results into ListingSearchResults. Each summary gets default values for
 * absent parts, each price becomes an asking or rental price, and favorites become FavoritesInfo.
 * ListingDetailRemoteEntityMapper also routes its single summary through toListingSearchResults.
 */
package com.quanelor.remotedatasource.search

import com.quanelor.data.address.Address
import com.quanelor.data.listing.FavoriteStatusType
import com.quanelor.data.listing.ListingDates
import com.quanelor.data.listing.ListingPrice
import com.quanelor.data.listing.ListingSummary
import com.quanelor.data.listing.favorite.FavoriteInfo
import com.quanelor.data.listing.favorite.FavoritesInfo
import com.quanelor.data.listing.listingstatus.ListingStatus
import com.quanelor.data.listing.listingstatus.ListingStatusGroup
import com.quanelor.data.listing.ListingUrls
import com.quanelor.data.search.LatLng
import com.quanelor.data.search.results.ListingSearchResults
import java.util.Date

class SearchListingsResponseMapper {

    /**
     * searched is always true here. An absent favoriteStatusType means FAVORITE. A present one
     * must be an exact FavoriteStatusType name, or valueOf throws IllegalArgumentException.
     */
    fun toListingSearchResults(response: SearchListingsResponse): ListingSearchResults =
        ListingSearchResults(
            listings = response.listings.orEmpty().map { toListingSummary(it) },
            listingsCount = response.listingsCount,
            favoriteStatusType = response.favoriteStatusType?.let { FavoriteStatusType.valueOf(it) } ?: FavoriteStatusType.FAVORITE,
            favoritesInfo = toFavoritesInfo(response.favorites.orEmpty()),
            isClientLinkedListings = response.isClientLinkedListings,
            searched = true
        )

    /**
     * Keeps the order of favorites; an empty list gives FavoritesInfo of an empty list.
     */
    fun toFavoritesInfo(favorites: List<FavoriteRemoteEntity>): FavoritesInfo =
        FavoritesInfo(favorites.map {
            // A statusName that is not an exact enum name throws and fails the whole mapping.
            // lastClickedAt in milliseconds becomes a Date, so 0 gives the epoch, and null stays
            // null while unread.
            FavoriteInfo(
                listingId = it.listingId,
                isNote = it.isNote,
                statusName = FavoriteStatusType.valueOf(it.statusName),
                lastClickedAt = it.lastClickedAt?.let { time -> Date(time) },
                originId = it.originId
            )
        })

    /**
     * Absent nested parts become default-constructed values and absent lists become empty. Photos
     * become a new mutable list.
     */
    private fun toListingSummary(entity: ListingSummaryRemoteEntity): ListingSummary =
        ListingSummary(
            id = entity.id,
            mlsNumber = entity.mlsNumber,
            address = entity.address ?: Address(),
            location = entity.location ?: LatLng(),
            listingStatusGroup = entity.statusGroup ?: ListingStatusGroup(),
            listingStatus = entity.status ?: ListingStatus(),
            listingPrices = entity.prices.orEmpty().map { toListingPrice(it) },
            listingDates = ListingDates(listedAt = entity.listedAt?.let { Date(it) }),
            infos = entity.infos.orEmpty(),
            photos = entity.photos.orEmpty().toMutableList(),
            urls = entity.urls ?: ListingUrls(),
            isShareable = entity.isShareable,
            isDetailAvailable = entity.isDetailAvailable
        )

    /**
     * Only the exact type "rental" gives a rental price, so "Rental" or "" maps to AskingPrice.
     */
    private fun toListingPrice(entity: ListingPriceRemoteEntity): ListingPrice =
        if (entity.type == "rental") {
            ListingPrice.AskingRentalPrice(rentalPrice = entity.price, computedRatio = entity.computedRatio)
        } else {
            // Without originalPrice, the price is used for both: price 500000 with no original
            // gives 500000 and 500000.
            ListingPrice.AskingPrice(price = entity.price, computedRatio = entity.computedRatio, originalPrice = entity.originalPrice ?: entity.price)
        }
}
