package com.quanelor.data.listing

import java.io.Serializable

/**
 * One labelled fact of a listing, e.g. "Bedrooms" and "3", with the value already formatted.
 */
data class ListingInfo(
    val label: String,
    val displayValue: String
) : Serializable
