/*
 * Holds one listing's summary: ids, address, location, status and group, prices, dates, labelled
 * facts, photos, links and two flags. Nested types default to their own blank instances, and
 * location defaults to (0, 0), which LatLng treats as empty.
 */
package com.quanelor.data.listing

import com.quanelor.data.address.Address
import com.quanelor.data.listing.listingstatus.ListingStatus
import com.quanelor.data.listing.listingstatus.ListingStatusGroup
import com.quanelor.data.search.LatLng
import com.quanelor.data.tracker.ListingTrackerEvent
import java.io.Serializable

/**
 * Every field has a default, so ListingSummary() is a blank listing.
 */
data class ListingSummary(
    val id: String = "",
    val mlsNumber: String = "",
    val address: Address = Address(),
    val location: LatLng = LatLng(),
    val listingStatusGroup: ListingStatusGroup = ListingStatusGroup(),
    val listingStatus: ListingStatus = ListingStatus(),
    val listingPrices: List<ListingPrice> = emptyList(),
    val listingDates: ListingDates = ListingDates(),
    val infos: List<ListingInfo> = emptyList(),
    val photos: MutableList<Photo> = mutableListOf(),
    val urls: ListingUrls = ListingUrls(),
    val isShareable: Boolean = false,
    val isDetailAvailable: Boolean = false
) : Serializable {

    /**
     * The event carries only the id, so a blank listing yields an event with an empty id.
     */
    fun buildTrackingEvent(): ListingTrackerEvent = ListingTrackerEvent(id)
}
