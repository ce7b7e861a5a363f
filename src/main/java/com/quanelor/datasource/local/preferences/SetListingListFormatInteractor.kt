/*
 * A single operation that sets the listing list format to a value.
 */
package com.quanelor.datasource.local.preferences

import com.quanelor.data.searchresult.ListingListFormat

interface SetListingListFormatInteractor {
    fun execute(listingListFormat: ListingListFormat)
}
