package com.alsavia.ui.listingsummary.banner

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import com.alsavia.R
import com.quanelor.data.listing.favorite.FavoriteInfo

/**
 * "New" on a favorite listing that has not been opened yet (no click date); nothing otherwise.
 */
@Composable
fun UnreadBannerView(
    isSmall: Boolean = false,
    modifier: Modifier = Modifier,
    favoriteInfo: FavoriteInfo
) {
    if (favoriteInfo.lastClickedAt == null) {
        BannerText(
            text = stringResource(R.string.listing_banner_unread),
            color = colorResource(R.color.listing_banner_unread),
            isSmall = isSmall,
            modifier = modifier
        )
    }
}
