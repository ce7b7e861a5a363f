/*
 * Calls the label data source directly on the application context and checks three things: an
 * update then getAll() returns the same list in the same order, get() finds a label by type
 * including Other keys and returns null for types never stored, and clean() empties the store.
 */
package com.quanelor.localdatasource.sortfilter

import androidx.test.core.app.ApplicationProvider
import com.quanelor.data.sortfilter.ListingSortFilterLabel
import com.quanelor.data.sortfilter.ListingSortFilterType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ListingSortFilterLabelLocalDataSourceImplTest {

    /**
     * The data source is created directly and not taken from Koin. Koin is still started by the
     * application, which is why tearDown stops it.
     */
    private val dataSource = ListingSortFilterLabelLocalDataSourceImpl(ApplicationProvider.getApplicationContext())

    @After
    fun tearDown() = stopKoin()

    @Test
    fun storedLabelsSurviveARoundTripIncludingOtherKeys() {
        val labels = listOf(
            ListingSortFilterLabel(ListingSortFilterType.Price(), "Price"),
            ListingSortFilterLabel(ListingSortFilterType.FavoriteDate(), "Date Sent"),
            ListingSortFilterLabel(ListingSortFilterType.Other("bedrooms"), "Bedrooms")
        )

        dataSource.update(labels)

        assertEquals(labels, dataSource.getAll())
        // A newly built Other("bedrooms") finds the stored label, so lookup matches on the type's
        // value.
        assertEquals("Bedrooms", dataSource.get(ListingSortFilterType.Other("bedrooms"))?.label)
        assertNull(dataSource.get(ListingSortFilterType.Distance()))
    }

    @Test
    fun cleanLeavesNoLabels() {
        dataSource.update(listOf(ListingSortFilterLabel(ListingSortFilterType.Address(), "Address")))

        dataSource.clean()

        assertTrue(dataSource.getAll().isEmpty())
    }
}
