package com.alsavia.ui.listingsummary

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import com.quanelor.data.address.AddressFormatter
import com.quanelor.data.listing.ListingSummary

/**
 * The listing's address on one line ([isSmall], the small summary) or two; while [isLoading] a
 * grey bar takes its place.
 */
@Composable
fun ListingAddressView(
    isSmall: Boolean = false,
    isLoading: Boolean = false,
    listing: ListingSummary
) {
    if (isLoading) {
        LoadingTextPlaceholder()
        return
    }
    Text(
        text = AddressFormatter(listing.address).toAddressWithoutPostalCodeString(),
        style = if (isSmall) MaterialTheme.typography.caption else MaterialTheme.typography.body2,
        maxLines = if (isSmall) 1 else 2,
        overflow = TextOverflow.Ellipsis
    )
}
