/*
 * Applies a chosen listing list format. It saves the format to local storage first, then reports
 * it to analytics as the "list_display_format" user property, using the value produced by
 * ListingListFormatMapper.
 */
package com.quanelor.localdatasource.preferences

import com.quanelor.data.searchresult.ListingListFormat
import com.quanelor.datasource.local.preferences.ListingListFormatLocalDataSource
import com.quanelor.datasource.local.preferences.SetListingListFormatInteractor
import com.quanelor.datasource.remote.analytics.AnalyticsRemoteDataSource

class SetListingListFormatInteractorImpl(
    private val listFormatLocalDataSource: ListingListFormatLocalDataSource,
    private val analyticsRemoteDataSource: AnalyticsRemoteDataSource,
) : SetListingListFormatInteractor {

    override fun execute(listingListFormat: ListingListFormat) {
        listFormatLocalDataSource.set(listingListFormat)
        analyticsRemoteDataSource.setUserProperty("list_display_format", ListingListFormatMapper().toValue(listingListFormat))
    }
}
