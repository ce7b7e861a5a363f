/*
 * Gives cities by key, one at a time as a nullable result or as lists; getCitiesAndAreas also
 * picks areas.
 */
package com.quanelor.datasource.local.refvalues

import com.quanelor.data.city.City
import com.quanelor.data.city.CityAreasKey
import com.quanelor.data.city.CityKey

interface CityLocalDataSource {
    fun getCity(key: CityKey): City?
    fun getCities(keys: List<CityKey>): List<City>
    fun getCitiesAndAreas(cityAreasKeyList: List<CityAreasKey>): List<City>
}
