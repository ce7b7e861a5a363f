/*
 * Drives the map tab of the search results through Robolectric. Each test builds an activity,
 * finds the MapFragment among the SearchResultsFragment's children and waits until the map and its
 * first markers exist. It then sends synthetic touches, clicks or dialog choices, and polls the
 * fake server held by TestAppSabor for the last searchListings request. Private MapFragment fields
 * are read by reflection, so the pins on screen can be compared with the listings in the server's
 * data file. Most checks are waitFor conditions that turn non-null once the request and the marker
 * set agree, and Koin is stopped after every test.
 */
package com.alsavia.ui.search.results.map

import com.ixrorel.idle
import com.ixrorel.waitFor
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.alsavia.R
import com.alsavia.ui.MainActivity
import com.alsavia.ui.search.results.ListingOpenStartState
import com.alsavia.ui.search.results.SearchResultsActivity
import com.alsavia.ui.search.results.SearchResultsFragment
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ixrorel.TestAppSabor
import com.quanelor.data.listing.FavoriteStatusType
import com.quanelor.data.listing.favorite.FavoritesInfo
import com.quanelor.data.search.SearchMode
import com.quanelor.remotedatasource.common.RemoteServiceUtil
import com.quanelor.remotedatasource.search.SearchListingsResponse
import com.quanelor.remotedatasource.search.SearchListingsResponseMapper
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

/**
 * The fixed screen size gives the map view the same dimensions on each run, so projected pixel
 * positions and touch paths stay repeatable.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class MapFragmentTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun theMapTabShowsTheViewportsListingsSearchesAgainOnMovesAndPolygonsAndOpensATappedListing() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val map = mapFragment(activity)
        // waitFor yields the block's non-null value. takeIf makes the map count only once markers
        // are drawn, which means the first results have arrived.
        val googleMap = waitFor { map.field<GoogleMap?>("mMap")?.takeIf { markers(map).isNotEmpty() } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)) // the camera listeners come a second after the results
        // The first search must show exactly the data file's listings that lie inside the viewport
        // string it sent.
        assertEquals(locations(lastSearch()["viewport"].asString), markers(map))

        // Moving New Braunfels (L7) to the centre searches the new viewport.
        val l7 = googleMap.projection.toScreenLocation(LatLng(29.703, -98.1245))
        val mapView = map.field<MapView>("mMapView")
        // The drag goes down on L7's pixel, moves to the horizontal centre 5 px lower, and lifts
        // at the view's centre, which carries L7 to the middle of the map.
        touch(mapView, l7.x.toFloat() to l7.y.toFloat(), mapView.width / 2f to l7.y.toFloat() + 5, mapView.width / 2f to mapView.height / 2f)
        // The expected viewport is built from the camera after the drag, using the same helper as
        // the request, so the two strings can be compared directly.
        val viewport = RemoteServiceUtil.getViewPort(googleMap.projection.visibleRegion.latLngBounds)
        waitFor { lastSearch().takeIf { it["viewport"].asString == viewport && markers(map) == locations(viewport) } }
        assertEquals(true, markers(map).contains(LatLng(29.703, -98.1245)))

        // A square drawn around L6 searches inside it.
        map.requireView().findViewById<View>(R.id.drawFAB).performClick()
        // These are the four corners of a 0.06 by 0.06 degree square, turned into screen pixels so
        // they can be traced as a finger path.
        val corners = listOf(29.55 to -98.42, 29.55 to -98.36, 29.61 to -98.36, 29.61 to -98.42)
            .map { googleMap.projection.toScreenLocation(LatLng(it.first, it.second)).let { p -> p.x.toFloat() to p.y.toFloat() } }
        // Repeating the last corner gives five points: down at the first corner, moves through the
        // second, third and fourth, and up on the fourth. The stroke is sent to the map view's
        // parent.
        touch(mapView.parent as View, *corners.toTypedArray(), corners.last())
        // Only the listing at 29.58, -98.39 lies inside the square, so the marker set must shrink
        // to that single point.
        waitFor { lastSearch().takeIf { it.has("polygon") && markers(map) == setOf(LatLng(29.58, -98.39)) } }

        // A tap on its pin opens L6 in the listing sheet.
        val l6 = googleMap.projection.toScreenLocation(LatLng(29.58, -98.39))
        // One point becomes a down and an up at the same spot. The tap is 20 dp above the
        // location, converted to pixels with the screen density.
        touch(mapView, l6.x.toFloat() to l6.y - 20f * density(activity))
        waitFor { sheetText(activity)?.takeIf { it.contains("14000 Nacogdoches Rd") } }
    }

    @Test
    fun aMultiPinListsItsListingsAndTheSearchIsRefinedAndSaved() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val map = mapFragment(activity)
        val googleMap = waitFor { map.field<GoogleMap?>("mMap")?.takeIf { markers(map).isNotEmpty() } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        val pin = googleMap.projection.toScreenLocation(LatLng(29.4259, -98.4861))
        touch(map.field<MapView>("mMapView"), pin.x.toFloat() to pin.y - 20f * density(activity))
        // A pin shared by two listings opens a choice dialog instead of a sheet. The test reads
        // its items and picks one by its index in the adapter.
        val choice = waitFor { ShadowDialog.getLatestDialog() as? AlertDialog }
        val addresses = (0 until choice.listView.adapter.count).map { choice.listView.adapter.getItem(it).toString() }
        assertEquals(setOf("120 Alamo Plaza", "300 Alamo Plaza"), addresses.toSet())
        choice.listView.performItemClick(null, addresses.indexOf("300 Alamo Plaza"), 0)
        waitFor { sheetText(activity)?.takeIf { it.contains("300 Alamo Plaza") } }

        Thread.sleep(1000) // the menu takes no click in its first second
        map.onOptionsItemSelected(RoboMenuItem(R.id.menu_refine_map))
        // getLatestDialog can still return the choice dialog, so the refine dialog is told apart
        // from it by identity.
        val refine = waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it !== choice } }
        (findEditText(refine.window!!.decorView) as EditText).setText("mlsNumber=1500005")
        refine.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The next search must carry mlsNumber 1500005 in its criteria and leave only that
        // listing's pin.
        waitFor { lastSearch().takeIf { it["criteria"].asJsonObject["mlsNumber"]?.asString == "1500005" && markers(map) == setOf(LatLng(29.54, -98.59)) } }

        map.requireView().findViewById<View>(R.id.saveSearchButton).performClick()
        // singleOrNull keeps polling until the server holds exactly one saved search.
        val saved = waitFor { TestAppSabor.server!!.data["savedSearches"]?.asJsonArray?.singleOrNull()?.asJsonObject }
        assertEquals(lastSearch()["viewport"], saved["viewport"])
        assertEquals("1500005", saved["criteria"].asJsonObject["mlsNumber"].asString)
    }

    @Test
    fun aListingWithNoPinOnTheMapLeavesTheMapSearchingOnMoves() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val map = mapFragment(activity)
        val googleMap = waitFor { map.field<GoogleMap?>("mMap")?.takeIf { markers(map).isNotEmpty() } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        // The server's listings are run through the app's own response mapper, so they have the
        // model type that showListing takes.
        val response = Gson().fromJson(JsonObject().apply { add("listings", TestAppSabor.server!!.data["listings"]) }, SearchListingsResponse::class.java)
        val listings = SearchListingsResponseMapper().toListingSearchResults(response).listings
        // The first listing with no current marker, that is, one outside the viewport.
        val away = listings.first { LatLng(it.location.latitude, it.location.longitude) !in markers(map) }
        activity.showListing(SearchMode.MAP, away, listings, FavoriteStatusType.FAVORITE, FavoritesInfo(), null, ListingOpenStartState.EXPANDED)
        waitFor { sheetText(activity)?.takeIf { it.startsWith(away.address.streetNumber) } }

        val mapView = map.field<MapView>("mMapView")
        val (x, y) = mapView.width / 2f to mapView.height / 2f
        // Down at the centre, a 5 px move down, a move to half the height, and up there; the map
        // is dragged upward by about a quarter of its height.
        touch(mapView, x to y, x to y + 5, x to y / 2, x to y / 2)
        val viewport = RemoteServiceUtil.getViewPort(googleMap.projection.visibleRegion.latLngBounds)
        // Only the viewport is checked: the map must keep searching on moves while the open
        // listing has no pin.
        waitFor { lastSearch().takeIf { it["viewport"].asString == viewport } }
    }

    @Test
    fun searchResultsActivityShowsTheResultsOfItsModeAndCriteria() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), SearchResultsActivity::class.java)
            .putExtra(SearchResultsActivity.IntentKey.VIEWMODE.key, SearchMode.MLS)
            .putExtra(SearchResultsActivity.IntentKey.INITIAL_SEARCH_CRITERIA.key, hashMapOf("mlsNumber" to "1500003"))
        val activity = Robolectric.buildActivity(SearchResultsActivity::class.java, intent).setup().get()
        // Here the SearchResultsFragment sits directly in the activity. Under MainActivity it is
        // one level deeper, which is why mapFragment looks there.
        val results = activity.supportFragmentManager.fragments.filterIsInstance<SearchResultsFragment>().single()
        val map = results.childFragmentManager.fragments.filterIsInstance<MapFragment>().single()
        waitFor { markers(map).takeIf { it.isNotEmpty() } }
        // MLS mode with criterion 1500003 must yield exactly one pin and one row in the list.
        assertEquals(setOf(LatLng(29.485, -98.465)), markers(map))
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        assertEquals("MLS", lastSearch()["searchMode"].asString)

        // An instant view with no results and no known location leaves the camera where it is.
        intent.putExtra(SearchResultsActivity.IntentKey.VIEWMODE.key, SearchMode.INSTAVIEW)
            .putExtra(SearchResultsActivity.IntentKey.INITIAL_SEARCH_CRITERIA.key, hashMapOf("mlsNumber" to "1"))
        // The same intent is reused. putExtra replaces the values under the same keys, so this
        // activity starts in INSTAVIEW mode with criterion 1.
        val instaview = Robolectric.buildActivity(SearchResultsActivity::class.java, intent).setup().get()
        waitFor { lastSearch().takeIf { it["searchMode"].asString == "INSTAVIEW" } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)) // this mode asks for the map after half a second
        // With no results the list stays empty after the delayed map request.
        assertEquals(0, instaview.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    /**
     * Looks one level below each of the activity's fragments. single() fails the test if there are
     * zero or several matches at either step.
     */
    private fun mapFragment(activity: FragmentActivity): MapFragment =
        activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<SearchResultsFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<MapFragment>().single()

    /**
     * Reads a private declared field of MapFragment by name. The cast is unchecked, so a wrong T
     * only fails where the value is used, and an unknown name throws NoSuchFieldException.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> MapFragment.field(name: String): T = MapFragment::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this) as T

    /**
     * Only the positions of the marker map's values are kept. As a set, they compare without
     * regard to order.
     */
    private fun markers(map: MapFragment): Set<LatLng> = map.field<Map<String, Marker>>("mMarkers").values.map { it.position }.toSet()

    /**
     * Takes the newest recorded request that has a searchListings body; last throws if there is
     * none.
     */
    private fun lastSearch(): JsonObject = TestAppSabor.server!!.requests.last { it.has("searchListings") }["searchListings"].asJsonObject

    // The data file's listing locations inside a "swLatxswLng,neLatxneLng" viewport.
    private fun locations(viewport: String): Set<LatLng> {
        // The !! fails the test if the viewport string cannot be parsed into bounds.
        val bounds: LatLngBounds = RemoteServiceUtil.getLatLngBoundsFromViewPort(viewport)!!
        return TestAppSabor.server!!.data["listings"].asJsonArray.map { it.asJsonObject["location"].asJsonObject }
            .map { LatLng(it["latitude"].asDouble, it["longitude"].asDouble) }
            .filter { it.latitude in bounds.southwest.latitude..bounds.northeast.latitude && it.longitude in bounds.southwest.longitude..bounds.northeast.longitude }
            .toSet()
    }

    /**
     * The first fragment in the bottom sheet's nav host is the open page. The result is null until
     * that page and its address view exist, which keeps waitFor polling.
     */
    private fun sheetText(activity: FragmentActivity): String? =
        activity.supportFragmentManager.findFragmentById(R.id.bottomSheetNavHostFragment)!!.childFragmentManager.fragments.firstOrNull()
            ?.view?.findViewById<TextView>(R.id.addressTextView)?.text?.toString()

    /**
     * Searches depth-first in child order and returns the first EditText, or null if the tree has
     * none.
     */
    private fun findEditText(view: View): View? = view as? EditText
        ?: (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findEditText(group.getChildAt(it)) } }

    private fun density(activity: FragmentActivity) = activity.resources.displayMetrics.density

    // A finger going down at the first point, through the others, and up at the last.
    private fun touch(view: View, vararg points: Pair<Float, Float>) {
        // Every event shares one down time, and event times step 10 ms apart per point.
        val time = SystemClock.uptimeMillis()
        // A single point is doubled so a tap still gets both events. One point gives DOWN then UP
        // at the same spot; three points give DOWN, MOVE, UP.
        val path = if (points.size == 1) listOf(points[0], points[0]) else points.toList()
        path.forEachIndexed { i, (x, y) ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; path.size - 1 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10L, action, x, y, 0))
        }
        idle()
    }
}
