/*
 * Sets one named user property, with a string value, for analytics.
 */
package com.quanelor.datasource.remote.analytics

interface AnalyticsRemoteDataSource {
    fun setUserProperty(name: String, value: String)
}
