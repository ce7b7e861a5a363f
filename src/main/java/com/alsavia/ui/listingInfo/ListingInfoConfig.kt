package com.alsavia.ui.listingInfo

import com.quanelor.data.listing.FavoriteStatusType
import com.quanelor.data.search.SearchMode
import java.io.Serializable

/**
 * What the listing screen shows: the listing, the list it was opened from and that list's search
 * mode, contact and favorite status. Passed as JSON in the navigation argument and saved as a
 * Serializable.
 */
data class ListingInfoConfig(
    val searchMode: SearchMode,
    val listingId: String,
    val listingIds: List<String>,
    val contactId: String?,
    val favoriteStatusType: FavoriteStatusType,
    val isOffMarket: Boolean
) : Serializable
