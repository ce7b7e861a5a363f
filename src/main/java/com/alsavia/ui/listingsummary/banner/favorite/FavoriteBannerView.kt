/*
 * Maps a favorite's status to its label and draws it with BannerText, always at the regular size
 * and in the one favorite color.
 */
package com.alsavia.ui.listingsummary.banner.favorite

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import com.alsavia.R
import com.alsavia.ui.listingsummary.banner.BannerText
import com.quanelor.data.listing.FavoriteStatusType
import com.quanelor.data.listing.favorite.FavoriteInfo

/**
 * The favorite list the listing is kept in, when [isFavoriteBannerAvailable]; nothing otherwise.
 */
@Composable
fun FavoriteBannerView(
    modifier: Modifier,
    favoriteInfo: FavoriteInfo,
    isFavoriteBannerAvailable: Boolean
) {
    if (!isFavoriteBannerAvailable) return
    // A when used as a value with no else must cover every status, so each of these four gets its
    // own label, and any new status needs one here before the code compiles.
    val label = when (favoriteInfo.statusName) {
        FavoriteStatusType.FAVORITE -> R.string.listing_banner_favorite
        FavoriteStatusType.SUGGESTED -> R.string.listing_banner_suggested
        FavoriteStatusType.REJECTED -> R.string.listing_banner_rejected
        FavoriteStatusType.POSSIBILITY -> R.string.listing_banner_possibility
    }
    BannerText(
        text = stringResource(label),
        color = colorResource(R.color.listing_banner_favorite),
        modifier = modifier
    )
}
