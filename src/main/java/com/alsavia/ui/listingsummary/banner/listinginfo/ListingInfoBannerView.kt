package com.alsavia.ui.listingsummary.banner.listinginfo

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import com.alsavia.R
import com.alsavia.ui.listingsummary.banner.BannerText
import com.quanelor.data.listing.ListingSummary
import com.quanelor.data.listing.banner.DaysOnMarketBannerConfig
import java.util.concurrent.TimeUnit

/**
 * The listing's days on the market, while they are within [daysOnMarketBannerConfig]'s threshold;
 * nothing for an older listing or one without a listing date.
 */
@Composable
fun ListingInfoBannerView(
    listing: ListingSummary,
    daysOnMarketBannerConfig: DaysOnMarketBannerConfig
) {
    val listedAt = listing.listingDates.listedAt ?: return
    val days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - listedAt.time)
    if (days > daysOnMarketBannerConfig.daysThreshold) return
    BannerText(
        text = stringResource(R.string.listing_banner_days_on_market, days),
        color = colorResource(R.color.listing_banner_info)
    )
}
