package com.quanelor.remotedatasource.analytics

import com.comscore.Analytics
import com.quanelor.datasource.remote.analytics.AnalyticsRemoteDataSource

/**
 * Sends user properties to comScore as persistent labels, carried by every later event.
 */
class AnalyticsRemoteDataSourceImpl : AnalyticsRemoteDataSource {
    override fun setUserProperty(name: String, value: String) {
        Analytics.getConfiguration().setPersistentLabel(name, value)
    }
}
