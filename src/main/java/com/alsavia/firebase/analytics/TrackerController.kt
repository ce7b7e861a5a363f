package com.alsavia.firebase.analytics

import com.comscore.Analytics
import com.quanelor.data.tracker.ClearMapSearchFilterPopupActionValue
import com.quanelor.data.tracker.ListingOptionBarTrackerEvent
import com.quanelor.data.tracker.ListingTrackerEvent

/**
 * Receives the user actions the app tracks and sends each to comScore as a hidden event, labelled
 * with the action and its value.
 */
class TrackerController {
    fun onVirtualVisit(event: ListingTrackerEvent) = send("virtual_visit", event.listingId)

    fun onListingPhotoSwiped(event: ListingTrackerEvent) = send("listing_photo_swiped", event.listingId)

    fun onListingToolbarEvent(event: ListingOptionBarTrackerEvent) = send("listing_toolbar_event", event.name)

    fun onListingsShared(events: List<ListingTrackerEvent>) = send("listings_shared", events.joinToString(",") { it.listingId })

    fun onClearMapSearchFilterPopupAction(value: ClearMapSearchFilterPopupActionValue) = send("clear_map_search_filter_popup", value.name)

    private fun send(action: String, value: String) = Analytics.notifyHiddenEvent(mapOf("action" to action, "value" to value))
}
