/*
 * Hosts the Compose favorite banner inside a classic view hierarchy, driven by two properties.
 * Both are Compose state, so setting either one from view code recomposes Content. Content draws
 * FavoriteBannerView only once favoriteInfo is set, and the banner stays hidden while isAvailable
 * is false.
 */
package com.alsavia.ui.listingInfo.components.photolist

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import com.alsavia.ui.listingsummary.banner.favorite.FavoriteBannerView
import com.quanelor.data.listing.favorite.FavoriteInfo

/**
 * The favorite banner over the listing photos; nothing shows until a favorite info is set.
 */
class FavoritesBannerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * Starts false, so a banner shows only after this is also set to true.
     */
    var isAvailable by mutableStateOf(false)
    var favoriteInfo by mutableStateOf<FavoriteInfo?>(null)

    @Composable
    override fun Content() {
        favoriteInfo?.let {
            FavoriteBannerView(
                modifier = Modifier,
                favoriteInfo = it,
                isFavoriteBannerAvailable = isAvailable
            )
        }
    }
}
