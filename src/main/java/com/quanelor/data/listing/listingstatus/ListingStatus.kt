package com.quanelor.data.listing.listingstatus

import java.io.Serializable

/**
 * A detailed listing status, e.g. "Active", identified by its key.
 */
data class ListingStatus(
    val key: String = "",
    val statusDetails: String = ""
) : Serializable

fun List<ListingStatus>.toKeys(): List<String> = map { it.key }
