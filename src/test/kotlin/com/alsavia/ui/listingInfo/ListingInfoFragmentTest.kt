/*
 * Drives the listing detail screen from MainActivity against the replacement server. It covers
 * opening a listing in the bottom sheet, the photo pager and zoom screen, the source sections,
 * survival through recreation, and the separate activity used on wide screens. The tests build
 * their listings through the data file and wait with waitFor until the ListingInfoFragment in a
 * nav host has a view; text and visibility then read that view. The tests poll rather than assert
 * at once because images and server replies arrive asynchronously.
 */
package com.alsavia.ui.listingInfo

import com.ixrorel.idle
import com.ixrorel.waitFor
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.alsavia.R
import com.alsavia.ui.ListingBottomSheetActivity
import com.alsavia.ui.MainActivity
import com.alsavia.ui.common.component.infiniteviewpager.InfinitePagerAdapter
import com.alsavia.ui.listingInfo.components.viewer.ListingImageZoomActivity
import com.alsavia.ui.search.results.ListingOpenStartState
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ixrorel.TestAppSabor
import com.quanelor.data.LabelKey
import com.quanelor.data.listing.FavoriteStatusType
import com.quanelor.data.listing.ListingSummary
import com.quanelor.data.listing.favorite.FavoritesInfo
import com.quanelor.data.search.SearchMode
import com.quanelor.remotedatasource.search.SearchListingsResponse
import com.quanelor.remotedatasource.search.SearchListingsResponseMapper
import com.quanelor.utility.CacheHelperWrapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class ListingInfoFragmentTest {

    /**
     * Stops Koin after each test so the next application start can start it again.
     */
    @After
    fun tearDown() = stopKoin()

    /**
     * The label wait turns an empty label into null, so waitFor keeps polling until the app's
     * start has loaded it; the sheet then opens fully expanded on the first listing.
     */
    @Test
    fun aListingOpensInTheSheetWithItsPhotosZoomAndSources() {
        // The app labels the replacement serves, loaded at the app's start.
        waitFor { KoinJavaComponent.get(CacheHelperWrapper::class.java).getAppLabel(LabelKey.MLS_NUMBER).ifEmpty { null } }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val listings = listings()
        activity.showListing(SearchMode.MAP, listings[0], listings, FavoriteStatusType.FAVORITE, FavoritesInfo(), null, ListingOpenStartState.EXPANDED)
        // The fragment can exist before its view does, so the wait also requires rootLayout inside
        // it.
        val info = waitFor { listingInfoFragment(activity)?.takeIf { it.view?.findViewById<View>(R.id.rootLayout) != null } }

        assertEquals("120 Alamo Plaza, San Antonio, TX", info.text(R.id.addressTextView))
        assertEquals(View.VISIBLE, info.requireView().findViewById<View>(R.id.virtualTourButton).visibility)
        val photos = info.childFragmentManager.findFragmentById(R.id.rightListingPhotosFragment)!!
        val pager = photos.requireView().findViewById<ViewPager>(R.id.photosViewPager)
        // The counter reads page/total, here the first of three photos.
        assertEquals("1/3", photos.text(R.id.pageNumberTextView))
        // The shown page holds the replacement's 64x48 photo, not the placeholder.
        val firstPage = (0 until pager.childCount).map { pager.getChildAt(it) as ImageView }.first { it.transitionName == "1500001_0" }
        // Polls until the image loader has set a bitmap; a width of 64 tells the served photo
        // apart from any placeholder.
        assertEquals(64, waitFor { (firstPage.drawable as? BitmapDrawable)?.bitmap }.width)
        // Paging forward updates the counter to 2/3 once the main looper has run.
        pager.currentItem = 1
        idle()
        assertEquals("2/3", photos.text(R.id.pageNumberTextView))

        // A tap on the photo opens the zoom screen on it; the zoom screen gives back the photo last shown.
        (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.transitionName == "1500001_1" }.performClick()
        // The tap starts the zoom screen for a result; nextStartedActivityForResult removes that
        // record, so later reads see only later starts.
        val zoomIntent = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(ListingImageZoomActivity::class.java.name, zoomIntent.component!!.className)
        // The zoom activity is built from the same intent, so it must open on page 1, the photo
        // that was tapped.
        val zoom = Robolectric.buildActivity(ListingImageZoomActivity::class.java, zoomIntent).setup().get()
        val zoomPager = zoom.findViewById<ViewPager>(R.id.listingZoomPhotosViewPager)
        assertEquals(1, zoomPager.currentItem)
        // Waits for the zoom pager's first child to receive a bitmap before paging.
        waitFor { (zoomPager.getChildAt(0) as ImageView).drawable as? BitmapDrawable }
        zoomPager.currentItem = 2
        zoom.finish()
        // Hands the zoom screen's result back to the activity as if it had returned; the listing
        // pager follows it to page 3 of 3.
        shadowOf(activity).receiveResult(zoomIntent, Activity.RESULT_OK, shadowOf(zoom).resultIntent)
        idle()
        assertEquals("3/3", photos.text(R.id.pageNumberTextView))
        // A new view of the same listing gets the photos again.
        info.childFragmentManager.beginTransaction().detach(photos).commitNow()
        info.childFragmentManager.beginTransaction().attach(photos).commitNow()
        assertEquals(3, (photos.requireView().findViewById<ViewPager>(R.id.photosViewPager).adapter as InfinitePagerAdapter).realCount)

        assertEquals("1500001", info.text(R.id.mlsNumberTextView))
        assertEquals("MLS® #", info.text(R.id.mlsNumberLabel))
        // The agencies text joins its lines with newlines; the lines come from the data file's
        // first listing.
        assertEquals("Alamo Realty\nAlamo Homes\n210-555-0101\noffice1@realty.example", info.text(R.id.agenciesListTextView))
        assertEquals("Disclaimer\nInformation deemed reliable but not guaranteed.", info.text(R.id.disclaimerTextView))
        assertEquals("Buyer agency compensation 3% Compensation is negotiable.",
            listOf(R.id.compensationLabelTextView, R.id.compensationValueTextView, R.id.compensationDisclaimerTextView).joinToString(" ") { info.text(it) })
        assertEquals(View.GONE, info.visibility(R.id.lastUpdatedLayout)) // not in the free app
        // The newest request naming getListingDetail has it as its first key, which shows the
        // detail came from the server.
        assertEquals("getListingDetail", TestAppSabor.server!!.requests.last { it.has("getListingDetail") }.keySet().first())
    }

    @Test
    fun emptySourceSectionsAreHiddenAndOnePhotoShowsNoCounter() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val listings = listings()
        // Waits on the MLS number as well as the view, so a fragment still showing the previous
        // listing is not taken for the new one.
        fun open(index: Int): Fragment {
            activity.showListing(SearchMode.MAP, listings[index], listings, FavoriteStatusType.FAVORITE, FavoritesInfo(), null, ListingOpenStartState.EXPANDED)
            return waitFor { listingInfoFragment(activity)?.takeIf { it.view?.findViewById<TextView>(R.id.mlsNumberTextView)?.text?.toString() == listings[index].mlsNumber } }
        }
        // L4: no office email, no compensation, no photo
        var info = open(3)
        assertEquals("Fredericksburg Realty\n210-555-0104", info.text(R.id.agenciesListTextView))
        assertEquals(View.GONE, info.visibility(R.id.compensationLayout))
        assertEquals(View.VISIBLE, info.visibility(R.id.disclaimerLayout))
        val photos = info.childFragmentManager.findFragmentById(R.id.rightListingPhotosFragment)!!
        // With no photo, the counter is gone and the summary photo layout shows instead.
        assertEquals(View.GONE, photos.visibility(R.id.pageNumberTextView))
        assertEquals(View.VISIBLE, photos.visibility(R.id.summaryPhotoLayout))
        assertEquals(View.GONE, info.visibility(R.id.virtualTourButton))

        // Closes the sheet and runs the main looper before the next listing is opened.
        activity.hideListing()
        idle()
        // L3: no disclaimer, one photo
        info = open(2)
        assertEquals(View.GONE, info.visibility(R.id.disclaimerLayout))
        assertEquals(View.VISIBLE, info.visibility(R.id.compensationLayout))
        // A single photo also shows no counter.
        assertEquals(View.GONE, info.childFragmentManager.findFragmentById(R.id.rightListingPhotosFragment)!!.visibility(R.id.pageNumberTextView))
    }

    @Test
    fun theOpenListingIsKeptThroughRecreationsInARow() {
        var controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val listings = listings()
        controller.get().showListing(SearchMode.MAP, listings[1], listings, FavoriteStatusType.FAVORITE, FavoritesInfo(), null, ListingOpenStartState.EXPANDED)
        waitFor { listingInfoFragment(controller.get())?.view?.findViewById<View>(R.id.rootLayout) }
        // Saves the current controller's state into a fresh Bundle; the function reads controller
        // at call time, so it follows the reassignment in the loop.
        fun saved() = Bundle().also { controller.saveInstanceState(it) }
        // Each round saves state, tears the activity down and builds a new one from that state, so
        // the second round restores state written by an already restored activity.
        repeat(2) {
            val state = saved()
            controller.pause().stop().destroy()
            controller = Robolectric.buildActivity(MainActivity::class.java).setup(state)
            idle()
        }
        // The restored sheet must show L2's address, the listing opened before the first
        // recreation.
        waitFor { listingInfoFragment(controller.get())?.takeIf { it.view?.findViewById<TextView>(R.id.addressTextView)?.text?.toString() == "300 Alamo Plaza, San Antonio, TX" } }
        // What a third recreation restores.
        assertEquals("L2", (saved().getSerializable(ListingBottomSheetActivity.CURRENT_LISTING) as ListingSummary).id)
    }

    /**
     * Under the sw600dp qualifier, showListing starts ListingInfoActivity instead of filling the
     * sheet.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    fun aTabletOpensListingInfoActivity() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val listings = listings()
        activity.showListing(SearchMode.MAP, listings[1], listings, FavoriteStatusType.FAVORITE, FavoritesInfo(), null, ListingOpenStartState.HALF_OPEN)
        // nextStartedActivity removes the recorded start and returns the intent that the tablet
        // activity is then built from.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ListingInfoActivity::class.java.name, intent.component!!.className)

        val tablet = Robolectric.buildActivity(ListingInfoActivity::class.java, intent).setup().get()
        // In this activity the detail fragment lives in mainNavHostFragment's child manager, not
        // in the sheet.
        val info = waitFor {
            (tablet.supportFragmentManager.findFragmentById(R.id.mainNavHostFragment)!!.childFragmentManager.fragments.firstOrNull() as? ListingInfoFragment)
                ?.takeIf { it.view?.findViewById<View>(R.id.rootLayout) != null }
        }
        assertEquals("300 Alamo Plaza, San Antonio, TX", info.text(R.id.addressTextView))
        assertEquals("Alamo Realty\n210-555-0102\noffice2@realty.example", info.text(R.id.agenciesListTextView))
        assertEquals(View.GONE, info.visibility(R.id.compensationLayout))
        tablet.finish()
        // Finishing reports the shown listing as read, through a string array in the result
        // intent.
        assertEquals(listOf("L2"), shadowOf(tablet).resultIntent.getStringArrayExtra(ListingInfoActivity.ResultExtraKey.LISTING_IDS_LIST_MARKED_AS_READ.key)!!.toList())
    }

    // The data file's listings in its order, their photo URLs as the replacement serves them.
    private fun listings(): List<ListingSummary> {
        val server = TestAppSabor.server!!
        // deepCopy leaves the server's own data untouched while the photo URLs are rewritten.
        val listings = server.data["listings"].deepCopy().asJsonArray
        // Prefixes each relative photo url with the server's base URL so the images load from the
        // server.
        listings.forEach { listing -> listing.asJsonObject.getAsJsonArray("photos").forEach { it.asJsonObject.addProperty("url", server.url + it.asJsonObject["url"].asString) } }
        // Wraps the array in a listings object so Gson reads it as a SearchListingsResponse; the
        // app's mapper then turns it into ListingSummary items.
        val response = Gson().fromJson(JsonObject().apply { add("listings", listings) }, SearchListingsResponse::class.java)
        return SearchListingsResponseMapper().toListingSearchResults(response).listings
    }

    /**
     * Returns the first child of the sheet's nav host as a ListingInfoFragment, or null while the
     * sheet shows nothing or something else.
     */
    private fun listingInfoFragment(activity: FragmentActivity): ListingInfoFragment? =
        activity.supportFragmentManager.findFragmentById(R.id.bottomSheetNavHostFragment)!!.childFragmentManager.fragments.firstOrNull() as? ListingInfoFragment

    /**
     * Reads the text of a TextView in the fragment's view; throws once the view is gone.
     */
    private fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    private fun Fragment.visibility(id: Int) = requireView().findViewById<View>(id).visibility
}
