/*
 * Declares the calls that open a listing with its surrounding list and favorite state, close or
 * expand it, pass a down event on, and lock or unlock the sheet holding it.
 */
package com.alsavia.ui.search.results

import com.quanelor.data.listing.FavoriteStatusType
import com.quanelor.data.listing.ListingSummary
import com.quanelor.data.listing.favorite.FavoritesInfo
import com.quanelor.data.search.SearchMode

/**
 * Implemented by the activity that shows a listing in its bottom sheet.
 */
interface ShowListingHandler {
    /**
     * The tapped listing comes with the whole list it came from, the favorite state shown for it,
     * an optional contact id and the state it opens in.
     */
    fun showListing(
        searchMode: SearchMode, listing: ListingSummary, listings: List<ListingSummary>,
        favoriteStatusType: FavoriteStatusType, favoritesInfo: FavoritesInfo, contactId: String?,
        openStartState: ListingOpenStartState,
    )

    fun hideListing()

    fun processDownEvent()

    fun lockBottomSheet()

    fun unlockBottomSheet()

    fun expandListing()
}
