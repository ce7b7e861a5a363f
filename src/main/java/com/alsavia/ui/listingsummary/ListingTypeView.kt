package com.alsavia.ui.listingsummary

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import com.alsavia.R
import com.quanelor.data.listing.ListingPrice
import com.quanelor.data.listing.ListingSummary

/**
 * Whether the listing is for sale, for rent or both, read from its asking prices; nothing when it
 * has no asking price.
 */
@Composable
fun ListingTypeView(listing: ListingSummary) {
    val forSale = listing.listingPrices.any { it is ListingPrice.AskingPrice }
    val forRent = listing.listingPrices.any { it is ListingPrice.AskingRentalPrice }
    val type = when {
        forSale && forRent -> R.string.listing_type_sale_and_rent
        forSale -> R.string.listing_type_sale
        forRent -> R.string.listing_type_rent
        else -> return
    }
    Text(
        text = stringResource(type),
        style = MaterialTheme.typography.overline,
        color = colorResource(R.color.listing_secondary_text)
    )
}
