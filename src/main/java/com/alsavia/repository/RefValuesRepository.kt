/*
 * Fetches the reference values for the current language key in a single service call, then writes
 * three stores in order: the sort type labels, the direction labels of each sort type, then the
 * city, area and app labels through the cache wrapper. The sort filters are paired with their
 * ListingSortFilterType once, and that list feeds both sort updates. An exception in the fetch or
 * in any write skips the writes after it, while stores already written keep their new values.
 */
package com.alsavia.repository

import com.quanelor.crashreporting.CrashReportingService
import com.quanelor.data.city.CityKey
import com.quanelor.data.city.area.AreaKey
import com.quanelor.data.sortfilter.ListingSortFilterDirection
import com.quanelor.data.sortfilter.ListingSortFilterDirectionLabel
import com.quanelor.data.sortfilter.ListingSortFilterLabel
import com.quanelor.data.sortfilter.ListingSortFilterType
import com.quanelor.datasource.local.sortfilter.ListingSortFilterDirectionLabelLocalDataSource
import com.quanelor.datasource.local.sortfilter.ListingSortFilterLabelLocalDataSource
import com.quanelor.interactor.language.GetCurrentLanguageInteractor
import com.quanelor.localdatasource.refvalues.applabel.LabelKeyMapper
import com.quanelor.remotedatasource.common.ServiceFactory
import com.quanelor.remotedatasource.refvalues.GetRefValuesRequest
import com.quanelor.remotedatasource.refvalues.RefValuesService
import com.quanelor.utility.CacheHelperWrapper
import org.koin.java.KoinJavaComponent.get

/**
 * Loads the reference values of the current language from the listings service and stores them where the
 * app reads them: the sort type and direction labels, and the city, area and app labels in the cache.
 */
class RefValuesRepository {

    /**
     * All dependencies are resolved from Koin when the repository is constructed, not when load
     * runs.
     */
    private val getCurrentLanguageInteractor = get(GetCurrentLanguageInteractor::class.java)
    private val serviceFactory = get(ServiceFactory::class.java)
    private val labelLocalDataSource = get(ListingSortFilterLabelLocalDataSource::class.java)
    private val directionLabelLocalDataSource = get(ListingSortFilterDirectionLabelLocalDataSource::class.java)
    private val cacheHelperWrapper = get(CacheHelperWrapper::class.java)
    private val crashReportingService = get(CrashReportingService::class.java)

    /**
     * A failed load is reported and keeps the values stored before.
     */
    suspend fun load() {
        try {
            // The language key is read from the interactor on each load, so a later load follows a
            // change of language.
            val refValues = serviceFactory.create(RefValuesService::class.java)
                .getRefValues(GetRefValuesRequest(GetRefValuesRequest.Parameters(getCurrentLanguageInteractor.execute().key)))
            // Unknown sort keys still get a type, Other, so every sort filter reaches both stores.
            val sortFilters = refValues.sortFilters.map { toType(it.key) to it }
            labelLocalDataSource.update(sortFilters.map { (type, sortFilter) -> ListingSortFilterLabel(type, sortFilter.label) })
            // If two sort filters give equal types, associate keeps the later one's directions,
            // while the label list above keeps both entries.
            directionLabelLocalDataSource.update(sortFilters.associate { (type, sortFilter) ->
                type to sortFilter.directions.map { ListingSortFilterDirectionLabel(toDirection(it.key), it.label) }
            })
            // The same rule holds for duplicate city, area or app label keys: the later label
            // wins.
            cacheHelperWrapper.update(
                refValues.cities.associate { CityKey(it.key) to it.label },
                refValues.areas.associate { AreaKey(it.key) to it.label },
                refValues.appLabels.associate { LabelKeyMapper.getLabelKey(it.key) to it.label }
            )
        } catch (e: Exception) {
            // The failure is only logged, and the caller of load is not told about it.
            crashReportingService.logException(e)
        }
    }

    /**
     * The key is matched against the known types in list order, and an unmatched key becomes Other
     * holding that key. For example, the Price key gives Price(), and "foo" gives Other("foo").
     */
    private fun toType(key: String): ListingSortFilterType =
        listOf(
            ListingSortFilterType.Price(), ListingSortFilterType.Address(), ListingSortFilterType.LivingArea(),
            ListingSortFilterType.StatusChangeDate(), ListingSortFilterType.ListingDate(),
            ListingSortFilterType.Distance(), ListingSortFilterType.FavoriteDate()
        ).firstOrNull { it.key == key } ?: ListingSortFilterType.Other(key)

    /**
     * Only the Descending key gives Descending; every other key, unknown ones included, becomes
     * Ascending.
     */
    private fun toDirection(key: String): ListingSortFilterDirection =
        if (key == ListingSortFilterDirection.Descending().key) ListingSortFilterDirection.Descending() else ListingSortFilterDirection.Ascending()
}
