/*
 * A listing price is one of two sealed cases: an asking price with its original price, or a rental
 * price, each with a ratio as text.
 */
package com.quanelor.data.listing

import java.io.Serializable
import java.math.BigDecimal

sealed class ListingPrice : Serializable {
    data class AskingPrice(
        val price: BigDecimal,
        val computedRatio: String,
        val originalPrice: BigDecimal
    ) : ListingPrice()

    data class AskingRentalPrice(
        val rentalPrice: BigDecimal,
        val computedRatio: String
    ) : ListingPrice()
}
