package com.alsavia.data

/**
 * Ready-made share content for one or more listings, as returned by the share service.
 */
data class ShareListingData(
    val subject: String,
    val content: String
)
