package com.alsavia.ui.listingsummary

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextOverflow
import com.alsavia.R
import com.quanelor.data.listing.ListingInfo

/**
 * The listing's facts on one line, e.g. "3 Bedrooms · 2 Bathrooms", smaller in the small summary
 * ([isSmall]); while [isLoading] a grey bar takes their place.
 */
@Composable
fun ListingInfosView(
    isSmall: Boolean = false,
    listingInfos: List<ListingInfo>,
    isLoading: Boolean = false
) {
    if (isLoading) {
        LoadingTextPlaceholder()
        return
    }
    Text(
        text = listingInfos.joinToString(" · ") { "${it.displayValue} ${it.label}" },
        style = if (isSmall) MaterialTheme.typography.caption else MaterialTheme.typography.body2,
        color = colorResource(R.color.listing_secondary_text),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}
