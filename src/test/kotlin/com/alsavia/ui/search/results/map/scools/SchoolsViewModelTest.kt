/*
 * Checks the map's school layer on a MainActivity built by Robolectric: the layer is toggled
 * through the map layer view model, and the school markers of the MapFragment are compared with
 * the schools in the replacement server's data file that lie inside the visible region. start()
 * finds the MapFragment and waits for the map and its listing markers. toggleSchools(), touch()
 * and idle() then run the resulting work on the main looper, and waitFor() polls until the
 * expected state appears. MapFragment's private fields are read by reflection through field(), so
 * renaming any of them breaks these tests.
 */
package com.alsavia.ui.search.results.map.scools

import com.ixrorel.idle
import com.ixrorel.waitFor
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alsavia.R
import com.alsavia.ui.MainActivity
import com.alsavia.ui.search.results.SearchResultsFragment
import com.alsavia.ui.search.results.map.MapFragment
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ixrorel.TestAppSabor
import com.quanelor.data.searchresult.map.layer.MapLayer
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
import org.robolectric.shadows.ShadowDialog

/**
 * A fixed 360x800 dp screen gives the map view a known size, so the screen points taken from the
 * projection land in the same places on every run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class SchoolsViewModelTest {

    /**
     * Each test's application starts Koin again, so the Koin context left by the previous test has
     * to be stopped.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun theSchoolsInTheViewportShowAsPinsFollowTheMapAndShowTheirNameAndAddress() {
        val (map, googleMap) = start()
        toggleSchools(map)
        // takeIf gives null until the pins are non-empty and equal to the data file's schools in
        // the current viewport, so waitFor keeps polling until then.
        waitFor { schoolPins(map).takeIf { it.isNotEmpty() && it == schoolsIn(googleMap) } }

        // Moving New Braunfels to the centre: after the new search, its school replaces the San Antonio ones.
        val from = googleMap.projection.toScreenLocation(LatLng(29.72, -98.11))
        val view = map.field<MapView>("mMapView")
        // The middle point, 5 px below the start, adds one ACTION_MOVE between down and up, which
        // makes a drag that ends at the centre of the view.
        touch(view, from.x.toFloat() to from.y.toFloat(), view.width / 2f to from.y + 5f, view.width / 2f to view.height / 2f)
        waitFor { schoolPins(map).takeIf { "S3" in it && it == schoolsIn(googleMap) } }
        // The pins must be equal to the new viewport's schools and S1 must be gone, which shows
        // the old region's pins were removed and not only added to.
        assertEquals(false, "S1" in schoolPins(map))

        // The camera has moved, so the screen point is computed again from the new projection.
        val pin = googleMap.projection.toScreenLocation(LatLng(29.72, -98.11))
        // A single point becomes a tap, down then up. It is 20 dp above the school's position,
        // converted to pixels with the display density, so it lands on the marker icon and not on
        // its anchor.
        touch(view, pin.x.toFloat() to pin.y - 20f * view.resources.displayMetrics.density)
        val sheet = map.requireView().findViewById<View>(R.id.schoolInfoBottomSheet)
        // The bottom sheet opens as the result of the tap, so the test waits until its behavior
        // reports STATE_EXPANDED.
        waitFor { BottomSheetBehavior.from(sheet).state.takeIf { it == BottomSheetBehavior.STATE_EXPANDED } }
        assertEquals("Canyon High School", sheet.findViewById<TextView>(R.id.schoolNameTextView).text.toString())
        assertEquals("1510 IH 35 N, New Braunfels, TX", sheet.findViewById<TextView>(R.id.schoolAddressTextView).text.toString())
    }

    @Test
    fun aFailingSchoolServiceShowsTheErrorMessage() {
        val (map, _) = start()
        // Replaces the URL that TestAppSabor set at app creation. commit() writes it
        // synchronously, so it is in place before the toggle starts a load.
        map.requireContext().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
            .putString("school_service_url", "${TestAppSabor.server!!.url}nothing/").commit()
        toggleSchools(map)
        // The app shows the dialog asynchronously, so this waits for the latest dialog to be an
        // AlertDialog that is showing.
        val dialog = waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        assertEquals("The schools could not be loaded.", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // After the failure no school markers exist at all.
        assertEquals(emptySet<String>(), schoolPins(map))
    }

    private fun start(): Pair<MapFragment, GoogleMap> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The MapFragment is two levels down: it is a child of a child of the activity's
        // fragments. Each single() throws if it finds no match or more than one.
        val map = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<SearchResultsFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<MapFragment>().single()
        // mMap is set once the map is ready, and a non-empty mMarkers shows that the listing
        // results are drawn.
        val googleMap = waitFor { map.field<GoogleMap?>("mMap")?.takeIf { map.field<Map<String, Marker>>("mMarkers").isNotEmpty() } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)) // the camera listeners come a second after the results
        return map to googleMap
    }

    // The schools option of the options sheet (the model call its button makes).
    private fun toggleSchools(map: MapFragment) {
        val model = map.getMapLayerViewModel().value
        // The option is looked up by its MapLayer.School type, and first() throws if the base
        // options contain none.
        model.onMapLayerOptionClicked(model.baseMapLayerOptions.value.first { it.type == MapLayer.School })
        idle()
    }

    private fun schoolPins(map: MapFragment) = map.field<Map<String, Marker>>("mSchoolsMarkers").keys

    // The keys of the data file's schools inside the visible region.
    private fun schoolsIn(googleMap: GoogleMap): Set<String> {
        val bounds = googleMap.projection.visibleRegion.latLngBounds
        return TestAppSabor.server!!.data["schools"].asJsonArray.map { it.asJsonObject }.filter {
            val latLng = it["latLng"].asJsonObject
            // Both ranges are inclusive, so a school lying exactly on an edge of the region counts
            // as visible.
            latLng["latitude"].asDouble in bounds.southwest.latitude..bounds.northeast.latitude &&
                latLng["longitude"].asDouble in bounds.southwest.longitude..bounds.northeast.longitude
        }.map { it["key"].asString }.toSet()
    }

    // A finger going down at the first point, through the others, and up at the last.
    private fun touch(view: View, vararg points: Pair<Float, Float>) {
        val time = SystemClock.uptimeMillis()
        // A lone point is repeated so that it yields a down event followed by an up event at the
        // same place.
        val path = if (points.size == 1) listOf(points[0], points[0]) else points.toList()
        path.forEachIndexed { i, (x, y) ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; path.size - 1 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            // Every event shares the same down time, and the event times rise by 10 ms: 0, 10, 20.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10L, action, x, y, 0))
        }
        idle()
    }

    /**
     * getDeclaredField sees only fields declared in MapFragment itself. A wrong T does not fail
     * here; it fails where the value is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> MapFragment.field(name: String): T = MapFragment::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this) as T
}
