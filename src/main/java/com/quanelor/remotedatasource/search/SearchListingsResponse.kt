package com.quanelor.remotedatasource.search

import com.quanelor.data.address.Address
import com.quanelor.data.listing.ListingInfo
import com.quanelor.data.listing.ListingUrls
import com.quanelor.data.listing.Photo
import com.quanelor.data.listing.listingstatus.ListingStatus
import com.quanelor.data.listing.listingstatus.ListingStatusGroup
import com.quanelor.data.search.LatLng
import java.math.BigDecimal

/**
 * One page of search results as the service sends it. listingsCount is the total number of
 * matches; favorites lists the matched listings kept in a favorite list of the user (or contact).
 */
class SearchListingsResponse(
    val listings: List<ListingSummaryRemoteEntity>? = null,
    val listingsCount: Int = 0,
    val favoriteStatusType: String? = null,
    val favorites: List<FavoriteRemoteEntity>? = null,
    val isClientLinkedListings: Boolean = false
)

class ListingSummaryRemoteEntity(
    val id: String = "",
    val mlsNumber: String = "",
    val address: Address? = null,
    val location: LatLng? = null,
    val statusGroup: ListingStatusGroup? = null,
    val status: ListingStatus? = null,
    val prices: List<ListingPriceRemoteEntity>? = null,
    val infos: List<ListingInfo>? = null,
    val photos: List<Photo>? = null,
    val urls: ListingUrls? = null,
    val isShareable: Boolean = false,
    val isDetailAvailable: Boolean = false,
    val listedAt: Long? = null
)

/**
 * type is "rental" for a rental price; any other type is an asking price.
 */
class ListingPriceRemoteEntity(
    val type: String = "",
    val price: BigDecimal = BigDecimal.ZERO,
    val originalPrice: BigDecimal? = null,
    val computedRatio: String = ""
)

/**
 * lastClickedAt is in milliseconds since the epoch, absent while the listing is unread.
 */
class FavoriteRemoteEntity(
    val listingId: String = "",
    val isNote: Boolean = false,
    val statusName: String = "",
    val lastClickedAt: Long? = null,
    val originId: String = ""
)
