package com.alsavia.firebase.analytics

/**
 * Names under which screens are reported to analytics.
 */
class ScreenNameUtil {
    enum class TrackedScreen(val screenName: String) {
        LISTING_DETAILS("Listing Details"),
        GENERAL_SETTINGS("General Settings"),
    }
}
