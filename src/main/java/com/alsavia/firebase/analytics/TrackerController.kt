package com.alsavia.firebase.analytics

import com.quanelor.data.tracker.ClearMapSearchFilterPopupActionValue
import com.quanelor.data.tracker.ListingOptionBarTrackerEvent
import com.quanelor.data.tracker.ListingTrackerEvent

/**
 * Receives the user actions the app tracks. No event tracker is wired in this build, so the
 * events are not sent anywhere.
 */
class TrackerController {
    fun onVirtualVisit(event: ListingTrackerEvent) {}

    fun onListingPhotoSwiped(event: ListingTrackerEvent) {}

    fun onListingToolbarEvent(event: ListingOptionBarTrackerEvent) {}

    fun onListingsShared(events: List<ListingTrackerEvent>) {}

    fun onClearMapSearchFilterPopupAction(value: ClearMapSearchFilterPopupActionValue) {}
}
