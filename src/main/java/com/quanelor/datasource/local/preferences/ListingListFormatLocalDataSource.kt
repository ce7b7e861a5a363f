/*
 * Reads and writes the stored ListingListFormat, either NORMAL or SMALL rows.
 */
package com.quanelor.datasource.local.preferences

import com.quanelor.data.searchresult.ListingListFormat

interface ListingListFormatLocalDataSource {
    fun get(): ListingListFormat
    fun set(listingListFormat: ListingListFormat)
}
