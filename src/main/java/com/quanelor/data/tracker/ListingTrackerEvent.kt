package com.quanelor.data.tracker

/**
 * Identifies the listing an analytics event is about.
 */
data class ListingTrackerEvent(val listingId: String)
