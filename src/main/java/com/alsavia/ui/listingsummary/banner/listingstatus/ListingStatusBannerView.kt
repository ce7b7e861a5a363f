package com.alsavia.ui.listingsummary.banner.listingstatus

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.alsavia.ui.listingsummary.banner.BannerText
import com.quanelor.data.listing.ListingSummary

/**
 * The listing's status, e.g. "Active", on its status group's color; nothing when the status has no
 * text.
 */
@Composable
fun ListingStatusBannerView(
    isSmall: Boolean = false,
    modifier: Modifier = Modifier,
    listing: ListingSummary
) {
    val status = listing.listingStatus.statusDetails
    if (status.isBlank()) return
    BannerText(
        text = status,
        color = Color(android.graphics.Color.parseColor(listing.listingStatusGroup.color.hex)),
        isSmall = isSmall,
        modifier = modifier
    )
}
