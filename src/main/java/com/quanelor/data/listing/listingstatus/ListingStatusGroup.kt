package com.quanelor.data.listing.listingstatus

import com.quanelor.data.Color
import java.io.Serializable

/**
 * The group a listing status belongs to, with the colour its pins and banners use.
 */
data class ListingStatusGroup(
    val id: String = "",
    val label: ListingStatusGroupType = ListingStatusGroupType.UNKNOWN,
    val description: String? = null,
    val color: Color = Color("#9E9E9E")
) : Serializable
