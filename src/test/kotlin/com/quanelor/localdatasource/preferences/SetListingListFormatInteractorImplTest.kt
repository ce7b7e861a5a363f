/*
 * Takes the list-format data source and interactor from the app's Koin graph. It checks that the
 * stored format starts as NORMAL, and that executing SMALL stores it and records exactly one
 * persistent label.
 */
package com.quanelor.localdatasource.preferences

import com.comscore.RecordingConfiguration
import com.quanelor.data.searchresult.ListingListFormat
import com.quanelor.datasource.local.preferences.ListingListFormatLocalDataSource
import com.quanelor.datasource.local.preferences.SetListingListFormatInteractor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner

/** The list format from the app's Koin graph; the user property goes to comScore (recorded by RecordingConfiguration). */
@RunWith(RobolectricTestRunner::class)
class SetListingListFormatInteractorImplTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun settingAFormatStoresItAndReportsTheProperty() {
        // Installed before anything is executed, so the analytics calls that follow are recorded
        // and not passed on to native code.
        val comScore = RecordingConfiguration.install()
        assertEquals(ListingListFormat.NORMAL, get(ListingListFormatLocalDataSource::class.java).get())

        get(SetListingListFormatInteractor::class.java).execute(ListingListFormat.SMALL)

        assertEquals(ListingListFormat.SMALL, get(ListingListFormatLocalDataSource::class.java).get())
        // Comparing the whole list shows that setting the format made no other recorded call.
        assertEquals(listOf("label list_display_format=small"), comScore.calls)
    }
}
