/*
 * Builds City objects from labels held in a cache wrapper. A city exists only if its label is not
 * blank. Its areas come either from the wrapper for the whole city or, when a set of area keys is
 * requested, from one label lookup per area.
 */
package com.quanelor.localdatasource.refvalues

import com.quanelor.data.city.City
import com.quanelor.data.city.CityAreasKey
import com.quanelor.data.city.CityKey
import com.quanelor.data.city.area.Area
import com.quanelor.data.city.area.AreaKey
import com.quanelor.datasource.local.refvalues.CityLocalDataSource
import com.quanelor.utility.CacheHelperWrapper

class CityLocalDataSourceImpl(private val cacheHelperWrapper: CacheHelperWrapper) : CityLocalDataSource {

    override fun getCity(key: CityKey): City? {
        val cityLabel = cacheHelperWrapper.getCityLabel(key)
        // A missing or blank label means the city is unknown, so no City is built and getCities
        // drops it from its result.
        if (cityLabel.isNullOrBlank()) {
            return null
        }
        val areas = cacheHelperWrapper.getAreasForCity(key)
        return City(key, cityLabel, areas)
    }

    override fun getCities(keys: List<CityKey>): List<City> =
        keys.mapNotNull { getCity(it) }

    /**
     * A city with requested area keys is kept only if at least one of those areas has a label; a
     * city with no area keys is added without areas.
     */
    override fun getCitiesAndAreas(cityAreasKeyList: List<CityAreasKey>): List<City> =
        cityAreasKeyList.fold(mutableListOf<City>()) { list, cityAreaKeyValues ->
            val cityLabel = cacheHelperWrapper.getCityLabel(cityAreaKeyValues.cityKey)
            if (cityLabel.isNotBlank()) {
                if (cityAreaKeyValues.areaKeys.isNotEmpty()) {
                    val areas = getAreas(cityAreaKeyValues.cityKey, cityAreaKeyValues.areaKeys)
                    if (areas.isNotEmpty()) {
                        list.add(City(cityAreaKeyValues.cityKey, cityLabel, areas))
                    }
                } else {
                    list.add(City(cityAreaKeyValues.cityKey, cityLabel))
                }
            }
            list
        }

    // Area labels are cached under the composite key "cityKey||areaKey".
    private fun getAreas(cityKey: CityKey, areaKeys: List<AreaKey>) =
        areaKeys.fold(mutableListOf<Area>()) { list, areaKey ->
            val label = cacheHelperWrapper.getAreaLabel(AreaKey("${cityKey.value}||${areaKey.value}"))
            // Areas with no cached label are skipped rather than added with an empty name.
            if (label.isNotBlank()) {
                list.add(Area(areaKey, label))
            }
            list
        }
}
