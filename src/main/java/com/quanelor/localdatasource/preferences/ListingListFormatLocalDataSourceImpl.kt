/*
 * Stores the list format as a string in private shared preferences, with ListingListFormatMapper
 * converting between the enum and the stored text.
 */
package com.quanelor.localdatasource.preferences

import android.content.Context
import com.quanelor.data.searchresult.ListingListFormat
import com.quanelor.datasource.local.preferences.ListingListFormatLocalDataSource

/**
 * Keeps the list format in the "listingListFormat" preferences; nothing stored reads as NORMAL.
 */
class ListingListFormatLocalDataSourceImpl(private val context: Context) : ListingListFormatLocalDataSource {

    /**
     * A missing key gives null, which the mapper reads as NORMAL.
     */
    override fun get(): ListingListFormat =
        ListingListFormatMapper().fromValue(preferences().getString(LISTING_LIST_FORMAT_KEY, null))

    override fun set(listingListFormat: ListingListFormat) {
        with(preferences().edit()) {
            putString(LISTING_LIST_FORMAT_KEY, ListingListFormatMapper().toValue(listingListFormat))
            // apply() writes to disk in the background, but the in-memory value changes at once,
            // so a following get() sees it.
            apply()
        }
    }

    private fun preferences() = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    companion object {
        private const val LISTING_LIST_FORMAT_KEY = "listing_list_format"
        private const val PREFS_NAME = "listingListFormat"
    }
}
