/*
 * Exercises the map options sheet and the parcel layer on the map tab. start() builds
 * MainActivity, finds the MapFragment, waits for its map and first markers, and lets the delayed
 * camera listeners arrive. Tests then press Compose option buttons through their semantics tree.
 * They read MapFragment's private fields by reflection to see school markers, tile overlays and
 * the drawn parcel polygon. Parcel taps are touches just below a centred point, and their outcome
 * is read from the off-market sheet's url argument or from the newest AlertDialog.
 */
package com.alsavia.ui.search.results.map.mapoptions

import com.ixrorel.idle
import com.ixrorel.waitFor
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.alsavia.R
import com.alsavia.ui.MainActivity
import com.alsavia.ui.offmarketlisting.OffMarketBottomSheet
import com.alsavia.ui.search.results.SearchResultsFragment
import com.alsavia.ui.search.results.map.MapFragment
import com.alsavia.ui.search.results.map.tileprovider.RealistTileProvider
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.quanelor.data.searchresult.map.layer.MapLayer
import java.time.Duration
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class MapOptionFragmentTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun theOptionsSheetSetsTheMapTypeTogglesLayersAndShowsRealistOverlaysWithTheirLegend() {
        val (map, googleMap) = start()
        map.requireView().findViewById<View>(R.id.layersFAB).performClick()
        idle()
        // The sheet is looked up by its class name, used as the fragment tag. Its only child
        // fragment is the options page.
        val sheet = map.childFragmentManager.findFragmentByTag(MapOptionBottomSheet::class.java.name) as MapOptionBottomSheet
        val options = sheet.childFragmentManager.fragments.single() as MapOptionFragment

        // Each label's button sets the map type or toggles a layer. Pressing Schools and Traffic a
        // second time must turn them off again and empty the school markers.
        click(options, "Satellite")
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, googleMap.mapType)
        click(options, "Traffic")
        assertTrue(googleMap.isTrafficEnabled)
        click(options, "Schools")
        waitFor { map.field<Map<String, Marker>>("mSchoolsMarkers").takeIf { it.isNotEmpty() } }
        click(options, "Schools")
        click(options, "Traffic")
        assertEquals(false, googleMap.isTrafficEnabled)
        assertEquals(emptySet<String>(), map.field<Map<String, Marker>>("mSchoolsMarkers").keys)

        // A Premium layer shows its legend; the camera (zoom 9) is close enough for it, not for Parcel (zoomed to 17).
        val zoom = googleMap.cameraPosition.zoom
        click(options, "Flood zone")
        assertEquals(setOf("FloodZone"), overlays(map))
        assertEquals(zoom, googleMap.cameraPosition.zoom)
        val legend = map.requireView().findViewById<ViewGroup>(R.id.mapLayerLegendBottomSheet)
        // Expected legend: the layer's title followed by seven zone rows, in view order, with
        // empty texts dropped.
        assertEquals(listOf("Flood zone") + (1..7).map { "Zone $it" }, texts(legend))
        waitFor { BottomSheetBehavior.from(legend).state.takeIf { it == BottomSheetBehavior.STATE_COLLAPSED } }
        click(options, "Parcel boundaries")
        assertEquals(setOf("FloodZone", "Parcel"), overlays(map))
        // Turning Parcel on moves the camera to zoom 17.
        assertEquals(17f, googleMap.cameraPosition.zoom)
        click(options, "Flood zone")
        assertEquals(setOf("Parcel"), overlays(map))
        // With Flood zone off, no legend layer is left, so the legend sheet hides while Parcel
        // stays on.
        waitFor { BottomSheetBehavior.from(legend).state.takeIf { it == BottomSheetBehavior.STATE_HIDDEN } }

        // The tiles come from the replacement with the session and the tile's quadkey.
        val provider = RealistTileProvider(map.getMapLayerViewModel().value, MapLayer.Parcel)
        // getTile runs on a separate single-thread executor, and get() blocks until the tile is
        // returned.
        val tile = Executors.newSingleThreadExecutor().submit<com.google.android.gms.maps.model.Tile> { provider.getTile(29897, 53940, 17) }.get()
        assertEquals(256, tile.width)
        // Bytes 1 to 3 of a PNG file spell "PNG", so this checks the tile holds PNG data.
        assertEquals("PNG", String(tile.data, 1, 3))
    }

    @Test
    fun aParcelTapDrawsItsOutlineAndOpensItsSheetOrTheUnitChoice() {
        val (map, googleMap) = start()
        // Parcel is switched on through the layer view model itself instead of through the sheet.
        map.getMapLayerViewModel().value.onMapLayerOptionClicked(map.getMapLayerViewModel().value.realistMapLayerOptions.value.first { it.type == MapLayer.Parcel })
        idle()

        tapBelow(map, googleMap, LatLng(29.4259, -98.4861)) // P1: one unit
        assertEquals("https://parcels.example/P1", waitFor { offMarketUrl(map) })
        // The outline's first point must match the first vertex of the tapped parcel.
        assertEquals(LatLng(29.4255, -98.4866), map.field<Polygon>("mParcelPolygon").points.first())
        dismissOffMarketSheet(map)

        tapBelow(map, googleMap, LatLng(29.54, -98.59)) // P2: two units
        // A parcel with several units opens a dialog; the test waits until it is actually showing.
        val units = waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        assertEquals(listOf("Unit 101", "Unit 102"), (0 until units.listView.adapter.count).map { units.listView.adapter.getItem(it).toString() })
        // Selects the second row, Unit 102, and confirms with the positive button.
        units.listView.performItemClick(null, 1, 1)
        units.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("https://parcels.example/P2-102", waitFor { offMarketUrl(map) })
        dismissOffMarketSheet(map)

        tapBelow(map, googleMap, LatLng(29.30, -98.70)) // no parcel there
        // The error is the newest showing dialog other than the units dialog.
        val error = waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it !== units && it.isShowing } }
        assertEquals("No parcel information is available here.", error.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    private fun start(): Pair<MapFragment, GoogleMap> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val map = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<SearchResultsFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<MapFragment>().single()
        val googleMap = waitFor { map.field<GoogleMap?>("mMap")?.takeIf { map.field<Map<String, Marker>>("mMarkers").isNotEmpty() } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)) // the camera listeners come a second after the results
        return map to googleMap
    }

    // Centres the map on the point at zoom 17, then taps a little below it (under any pin standing there).
    private fun tapBelow(map: MapFragment, googleMap: GoogleMap, point: LatLng) {
        // Zoom 17 is the zoom that Parcel itself moves the camera to.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 17f))
        idle()
        val p = googleMap.projection.toScreenLocation(point)
        val time = SystemClock.uptimeMillis()
        val view = map.field<MapView>("mMapView")
        // Down and up land 10 px below the point, 10 ms apart. No idle follows, so callers wait
        // for the result with waitFor.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, p.x.toFloat(), p.y + 10f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, p.x.toFloat(), p.y + 10f, 0))
    }

    /**
     * The nullable cast gives null when no sheet is open, which lets offMarketUrl return null
     * while polling.
     */
    private fun offMarketSheet(map: MapFragment) = map.childFragmentManager.findFragmentByTag(OffMarketBottomSheet::class.java.name) as OffMarketBottomSheet?

    private fun offMarketUrl(map: MapFragment): String? = offMarketSheet(map)?.arguments?.getString("url")

    private fun dismissOffMarketSheet(map: MapFragment) {
        offMarketSheet(map)!!.dismiss()
        idle()
    }

    /**
     * Keys of the overlay map, such as "FloodZone" and "Parcel", name the layers currently shown.
     */
    private fun overlays(map: MapFragment) = map.field<Map<String, TileOverlay>>("mTileOverlays").keys

    // Clicks the option button above the label: the nearest clickable node before it.
    private fun click(options: MapOptionFragment, label: String) {
        // The Compose root is the first child of the fragment's view. Its unmerged semantics keep
        // text nodes and clickable nodes separate.
        val root = (options.requireView() as ViewGroup).getChildAt(0) as ViewRootForTest
        val nodes = root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
        // If no node has the label, index is -1 and subList throws, which fails the test.
        val index = nodes.indexOfFirst { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true }
        nodes.subList(0, index).last { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /**
     * Collects non-empty TextView texts depth-first in child order.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Same reflective reader as in the map test: an unknown name throws, and a wrong T fails only
     * where the value is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> MapFragment.field(name: String): T = MapFragment::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this) as T
}
