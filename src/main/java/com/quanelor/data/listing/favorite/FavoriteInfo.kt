package com.quanelor.data.listing.favorite

import com.quanelor.data.listing.FavoriteStatusType
import java.io.Serializable
import java.util.Date

/**
 * A listing kept in a favorite list. lastClickedAt is null until the listing has been opened, so
 * a null date marks it unread.
 */
data class FavoriteInfo(
    val listingId: String,
    val isNote: Boolean,
    val statusName: FavoriteStatusType,
    val lastClickedAt: Date? = null,
    val originId: String = ""
) : Serializable
