/*
 * Reads cities and areas back through the CityLocalDataSource from Koin. It waits up to 5 s for
 * the cache that the app fills at start, then checks single lookups, lookups of several cities,
 * and city-and-area lookups, where unknown cities and areas are dropped.
 */
package com.quanelor.localdatasource.refvalues

import android.os.Looper
import com.quanelor.data.city.City
import com.quanelor.data.city.CityAreasKey
import com.quanelor.data.city.CityKey
import com.quanelor.data.city.area.Area
import com.quanelor.data.city.area.AreaKey
import com.quanelor.datasource.local.refvalues.CityLocalDataSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** City and area labels from the cache the app fills from the replacement at start. */
@RunWith(RobolectricTestRunner::class)
class CityLocalDataSourceImplTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun citiesAndAreasComeBackLabelledAndUnlabelledOnesAreDropped() {
        val cities = get(CityLocalDataSource::class.java)
        val end = System.currentTimeMillis() + 5000
        // A null for SA means the background load has not stored the cities yet.
        while (cities.getCity(CityKey("SA")) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val downtown = Area(AreaKey("DT"), "Downtown")
        val sanAntonio = City(CityKey("SA"), "San Antonio", listOf(downtown, Area(AreaKey("NW"), "Northwest")))

        assertEquals(sanAntonio, cities.getCity(CityKey("SA")))
        assertNull(cities.getCity(CityKey("XX")))
        // The result keeps the order of the request and drops the unknown XX instead of returning
        // a null entry.
        assertEquals(listOf(City(CityKey("AH"), "Alamo Heights"), sanAntonio), cities.getCities(listOf(CityKey("AH"), CityKey("XX"), CityKey("SA"))))
        // SA keeps only DT, since ZZ is unknown. NB is dropped even though it lists DT, XX is
        // dropped, and AH, requested without area keys, comes back without areas.
        assertEquals(
            listOf(City(CityKey("SA"), "San Antonio", listOf(downtown)), City(CityKey("AH"), "Alamo Heights")),
            cities.getCitiesAndAreas(listOf(
                CityAreasKey(CityKey("SA"), listOf(AreaKey("DT"), AreaKey("ZZ"))),
                CityAreasKey(CityKey("NB"), listOf(AreaKey("DT"))),
                CityAreasKey(CityKey("XX")),
                CityAreasKey(CityKey("AH"))
            ))
        )
    }
}
