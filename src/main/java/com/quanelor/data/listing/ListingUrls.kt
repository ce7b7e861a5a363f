package com.quanelor.data.listing

import java.io.Serializable

/**
 * Web links of a listing: the showing request page, if any, and the public page to share.
 */
data class ListingUrls(
    val showingRequest: String? = null,
    val share: String = ""
) : Serializable
