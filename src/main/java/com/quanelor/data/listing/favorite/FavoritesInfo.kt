package com.quanelor.data.listing.favorite

import com.quanelor.data.listing.FavoriteStatusType
import java.io.Serializable

data class FavoritesInfo(val favorites: List<FavoriteInfo> = emptyList()) : Serializable {

    /**
     * True when the listing is in the given list and has never been opened.
     */
    fun isUnread(listingId: String, favoriteStatusType: FavoriteStatusType): Boolean =
        favorites.any { it.listingId == listingId && it.statusName == favoriteStatusType && it.lastClickedAt == null }
}
