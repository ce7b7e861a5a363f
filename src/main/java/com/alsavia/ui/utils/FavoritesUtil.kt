package com.alsavia.ui.utils

import android.content.Intent
import com.alsavia.ui.listingInfo.ListingInfoActivity

/**
 * Favorites helpers.
 */
object FavoritesUtil {

    /**
     * Activity result data telling the parent screen its listing list changed.
     */
    @JvmStatic
    fun getNotifyParentRefreshDataIntent(): Intent =
        Intent().putExtra(ListingInfoActivity.ResultExtraKey.PARENT_LISTINGS_LIST_IS_DIRTY.key, true)

    /**
     * The app sorts favorites by status (favorites, possibilities, rejected).
     */
    @JvmStatic
    fun hasFavoritesByStatus(): Boolean = true
}
