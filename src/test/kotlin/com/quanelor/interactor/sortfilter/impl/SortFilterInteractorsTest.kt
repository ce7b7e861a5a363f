/*
 * Runs the sort/filter interactors from the app's Koin graph against labels that the app loads in
 * the background when it starts. waitForTheLabels() polls the cache for up to 5 s before each
 * test. The tests check which sort types each search mode offers, how the favourite-date label
 * depends on the favourite status, how a language change takes effect after a reload, which
 * default each mode gets and how stored choices or removed labels change it, and how a choice is
 * turned into text.
 */
package com.quanelor.interactor.sortfilter.impl

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.alsavia.repository.RefValuesRepository
import com.quanelor.data.city.CityKey
import com.quanelor.data.listing.FavoriteStatusType
import com.quanelor.data.search.SearchMode
import com.quanelor.data.sortfilter.ListingSortFilter
import com.quanelor.data.sortfilter.ListingSortFilterDirection.Ascending
import com.quanelor.data.sortfilter.ListingSortFilterDirection.Descending
import com.quanelor.data.sortfilter.ListingSortFilterLabel
import com.quanelor.data.sortfilter.ListingSortFilterType
import com.quanelor.datasource.local.sortfilter.ListingSortFilterLabelLocalDataSource
import com.quanelor.datasource.local.sortfilter.ListingSortFilterLocalDataSource
import com.quanelor.interactor.sortfilter.GetAllListingSortFilterLabelsInteractor
import com.quanelor.interactor.sortfilter.GetDefaultListingSortFilterInteractor
import com.quanelor.interactor.sortfilter.GetListingSortFilterSelectionLabelInteractor
import com.quanelor.utility.CacheHelperWrapper
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The sort/filter interactors of the app's Koin graph, on the labels the app loads from the replacement at start. */
@RunWith(RobolectricTestRunner::class)
class SortFilterInteractorsTest {

    /**
     * These are getters, so every access looks the interactor up in the Koin context that is
     * current at that moment.
     */
    private val labels get() = get(GetAllListingSortFilterLabelsInteractor::class.java)
    private val defaults get() = get(GetDefaultListingSortFilterInteractor::class.java)
    private val selectionLabel get() = get(GetListingSortFilterSelectionLabelInteractor::class.java)

    /** The app's start loads the labels in the background; the city labels are stored last. */
    @Before
    fun waitForTheLabels() {
        // Once the 5 s run out the loop just ends, and a test that still lacks its labels fails at
        // its assertions.
        val end = System.currentTimeMillis() + 5000
        while (get(CacheHelperWrapper::class.java).getCityLabel(CityKey("SA")).isEmpty() && System.currentTimeMillis() < end) {
            // Running the main looper executes what the background load posted to it.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun favoriteDateIsOfferedInFavoritesAndLinkedListingsOnlyAndReadsDateSentForSuggested() {
        fun keys(mode: SearchMode) = labels.execute(mode).map { it.listingSortFilterType.key }
        assertTrue("favorite_date" in keys(SearchMode.FAVORITES))
        assertTrue("favorite_date" in keys(SearchMode.LINKED_LISTINGS))
        // MAP gets an exact ordered list with no favorite_date in it.
        assertEquals(listOf("price", "address", "living_area", "status_change_date", "listing_date", "distance"), keys(SearchMode.MAP))

        val favorite = labels.execute(SearchMode.LINKED_LISTINGS, FavoriteStatusType.FAVORITE)
        val suggested = labels.execute(SearchMode.LINKED_LISTINGS, FavoriteStatusType.SUGGESTED)
        // The index found in the FAVORITE list is reused for the SUGGESTED lists, so both lists
        // must keep the same order.
        val index = favorite.indexOfFirst { it.listingSortFilterType is ListingSortFilterType.FavoriteDate }
        assertEquals("Added Date", favorite[index].label)
        assertEquals(ListingSortFilterLabel(ListingSortFilterType.FavoriteDate(), "Date Sent"), suggested[index])
        // In FAVORITES mode a SUGGESTED status still reads "Added Date"; "Date Sent" is only
        // expected in LINKED_LISTINGS.
        assertEquals("Added Date", labels.execute(SearchMode.FAVORITES, FavoriteStatusType.SUGGESTED)[index].label)

        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("settings", Context.MODE_PRIVATE)
            .edit().putString("language", "fr").commit()
        // Changing the setting alone does not relabel anything. The reload fetches and stores the
        // labels in the new language, and runBlocking waits until it is done.
        runBlocking { RefValuesRepository().load() }
        val suggestedFr = labels.execute(SearchMode.LINKED_LISTINGS, FavoriteStatusType.SUGGESTED)
        assertEquals("Prix", suggestedFr[0].label)
        assertEquals(ListingSortFilterLabel(ListingSortFilterType.FavoriteDate(), "Date d'envoi"), suggestedFr[index])
        // The French selection label is made of the French type label and the French direction
        // label.
        assertEquals("Prix Croissant", selectionLabel.execute(ListingSortFilter(ListingSortFilterType.Price(), Ascending())))
    }

    @Test
    fun eachModeHasItsDefaultAndAStoredChoiceWins() {
        assertEquals(ListingSortFilter(ListingSortFilterType.FavoriteDate(), Descending()), defaults.execute(SearchMode.LINKED_LISTINGS))
        assertEquals(ListingSortFilter(ListingSortFilterType.StatusChangeDate(), Descending()), defaults.execute(SearchMode.MY_LISTINGS))
        assertEquals(ListingSortFilter(ListingSortFilterType.Distance(), Ascending()), defaults.execute(SearchMode.INSTAVIEW))
        assertEquals(ListingSortFilter(ListingSortFilterType.Price(), Ascending()), defaults.execute(SearchMode.MAP))

        val stored = ListingSortFilter(ListingSortFilterType.ListingDate(), Descending())
        get(ListingSortFilterLocalDataSource::class.java).update(SearchMode.MAP, stored)
        // A choice stored for a mode is returned in place of that mode's built-in default.
        assertEquals(stored, defaults.execute(SearchMode.MAP))

        // A free app takes the first date sort offered, else the first choice ascending.
        val labelStore = get(ListingSortFilterLabelLocalDataSource::class.java)
        // With status_change_date removed from price, address, living_area, status_change_date,
        // listing_date, distance, the first date sort left is listing_date, which gives
        // ListingDate descending.
        labelStore.update(labelStore.getAll().filterNot { it.listingSortFilterType is ListingSortFilterType.StatusChangeDate })
        assertEquals(ListingSortFilter(ListingSortFilterType.ListingDate(), Descending()), defaults.execute(SearchMode.SAVED_SEARCH))
        // With listing_date removed as well, HOT_SHEET falls back to Price ascending, its first
        // choice.
        labelStore.update(labelStore.getAll().filterNot { it.listingSortFilterType is ListingSortFilterType.ListingDate })
        assertEquals(ListingSortFilter(ListingSortFilterType.Price(), Ascending()), defaults.execute(SearchMode.HOT_SHEET))
    }

    @Test
    fun aChoiceReadsAsTypeLabelThenDirectionLabel() {
        // The type label and the direction label are joined by a single space.
        assertEquals("Price Ascending", selectionLabel.execute(ListingSortFilter(ListingSortFilterType.Price(), Ascending())))
        val favoriteDate = ListingSortFilter(ListingSortFilterType.FavoriteDate(), Descending())
        assertEquals("Added Date Descending", selectionLabel.execute(favoriteDate, FavoriteStatusType.FAVORITE))
        // The same choice reads differently depending on the favourite status: Added Date for
        // FAVORITE, Date Sent for SUGGESTED.
        assertEquals("Date Sent Descending", selectionLabel.execute(favoriteDate, FavoriteStatusType.SUGGESTED))
    }
}
