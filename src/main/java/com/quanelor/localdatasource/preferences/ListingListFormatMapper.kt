/*
 * Converts between ListingListFormat and the text kept in preferences.
 */
package com.quanelor.localdatasource.preferences

import com.quanelor.data.searchresult.ListingListFormat

class ListingListFormatMapper {
    /**
     * The value stored and reported for a format: "normal" or "small".
     */
    fun toValue(listingListFormat: ListingListFormat): String =
        when (listingListFormat) {
            ListingListFormat.NORMAL -> NORMAL
            ListingListFormat.SMALL -> SMALL
        }

    /**
     * Only the exact, case-sensitive "small" gives SMALL; null, "normal", "Small" or any other
     * text gives NORMAL.
     */
    fun fromValue(value: String?): ListingListFormat =
        if (value == SMALL) ListingListFormat.SMALL else ListingListFormat.NORMAL

    companion object {
        private const val NORMAL = "normal"
        private const val SMALL = "small"
    }
}
