package com.alsavia.ui.listingsummary.banner.listinginfo

import androidx.compose.runtime.Composable
import com.quanelor.data.listing.ListingSummary
import com.quanelor.data.listing.banner.DaysOnMarketBannerConfig

/**
 * Banner for the listing's time on the market, measured against [daysOnMarketBannerConfig]. The
 * listing summary carries no date it went on the market yet, so there is nothing to show.
 */
@Composable
fun ListingInfoBannerView(
    listing: ListingSummary,
    daysOnMarketBannerConfig: DaysOnMarketBannerConfig
) {
}
