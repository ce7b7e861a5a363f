/*
 * Lays out a listing's prices as a column of rows in listingPrices order, choosing each row by
 * price type. Every amount goes through formatPrice, and PriceText gives asking and rental amounts
 * the same bold style.
 */
package com.alsavia.ui.listingsummary.price

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.alsavia.R
import com.quanelor.data.listing.ListingPrice
import com.quanelor.data.listing.ListingSummary
import java.math.BigDecimal
import java.text.NumberFormat

/**
 * The listing's asking prices, one line each: a sale price (with the original price struck
 * through when it was changed) or a monthly rent.
 */
@Composable
fun ListingPricesView(listing: ListingSummary) {
    Column {
        // One row per price, so a listing that is both for sale and for rent shows two lines.
        listing.listingPrices.forEach { price ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                when (price) {
                    is ListingPrice.AskingPrice -> {
                        PriceText(formatPrice(price.price))
                        // Uses compareTo rather than equals because BigDecimal equals also checks
                        // scale, while here 100.00 and 100 count as equal. A zero original, or one
                        // equal to the price, adds nothing; 450000 down from 475000 shows both
                        // amounts.
                        if (price.originalPrice.compareTo(BigDecimal.ZERO) != 0 && price.originalPrice.compareTo(price.price) != 0) {
                            Spacer(modifier = Modifier.width(6.dp))
                            Text(
                                text = formatPrice(price.originalPrice),
                                style = MaterialTheme.typography.caption,
                                color = colorResource(R.color.listing_secondary_text),
                                textDecoration = TextDecoration.LineThrough
                            )
                        }
                    }
                    is ListingPrice.AskingRentalPrice ->
                        PriceText(stringResource(R.string.listing_price_monthly_rent, formatPrice(price.rentalPrice)))
                }
            }
        }
    }
}

@Composable
private fun PriceText(text: String) {
    Text(text = text, style = MaterialTheme.typography.subtitle1, fontWeight = FontWeight.Bold)
}

/**
 * Uses the default locale's currency format with no decimals, built anew on each call; fractions
 * are rounded, e.g. 1250000.75 gives "$1,250,001" in a US locale.
 */
private fun formatPrice(amount: BigDecimal): String =
    NumberFormat.getCurrencyInstance().apply { maximumFractionDigits = 0 }.format(amount)
