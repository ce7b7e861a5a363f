package com.alsavia.data

import com.quanelor.data.listing.ListingSummary

/**
 * Hands a listing list to the next screen without putting it in an Intent (a large list would not
 * fit in the binder transaction). The last list set stays until it is replaced.
 */
object EnterActivityDataHolder {
    private var data: List<ListingSummary> = emptyList()

    fun setData(listings: List<ListingSummary>) {
        data = ArrayList(listings)
    }

    fun getData(): List<ListingSummary> = data
}
