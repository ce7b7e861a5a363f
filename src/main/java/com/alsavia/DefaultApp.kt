package com.alsavia

import android.app.Application
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.quanelor.data.applicationconfig.ApplicationConfig
import com.alsavia.di.appModule
import com.alsavia.di.listingInfoModule
import com.alsavia.di.mapModule
import com.alsavia.di.searchResultsModule
import com.alsavia.firebase.analytics.AnalyticsHelper
import com.alsavia.firebase.analytics.TrackerController
import com.alsavia.repository.RefValuesRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * The application: starts Koin with the app's definitions, then analytics, and loads the reference
 * values (sort, city and area labels) in the background. An app build (AppSabor)
 * says which configurations it supports.
 */
abstract class DefaultApp : Application() {

    abstract fun getOauthIntent(): String?

    abstract fun getSupportedApplicationConfigs(): List<ApplicationConfig>?

    abstract fun getVersionCode(): Int

    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@DefaultApp)
            modules(appModule, listingInfoModule, mapModule, searchResultsModule)
        }
        AnalyticsHelper.initInstance(this)
        val refValuesRepository = RefValuesRepository()
        CoroutineScope(Dispatchers.IO).launch { refValuesRepository.load() }
    }

    companion object {
        private val trackerController = TrackerController()

        /**
         * The area the map shows when there is nothing else to show: the board's territory
         * (San Antonio, Texas, for SABOR).
         */
        private val viewPortBoard = LatLngBounds(LatLng(29.20, -98.80), LatLng(29.70, -98.20))

        @JvmStatic
        fun getTrackerController(): TrackerController = trackerController

        @JvmStatic
        fun getViewPortBoard(): LatLngBounds = viewPortBoard
    }
}
