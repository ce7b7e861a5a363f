/*
 * Exercises the listing list of the map tab in MainActivity against the listings replacement
 * server. It covers sorting, list format, polygon and empty searches, and multi-select actions for
 * favorites, sharing, email and carts, in both the default app and an agent build. openList()
 * waits for sort labels, starts the activity, switches the results fragment to its list tab and
 * waits until every row is bound. rows() reads the Compose text of each bound row, streetOf() maps
 * a row back to a data file listing, and listingsBy() builds the order a sort should give.
 */
package com.alsavia.ui.search.results.list

import com.ixrorel.idle
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.alsavia.DefaultApp
import com.alsavia.R
import com.alsavia.ui.MainActivity
import com.alsavia.ui.contact.ContactsActivity
import com.alsavia.ui.contact.cart.addtocart.AddToCartContactPickerActivity
import com.alsavia.ui.search.results.SearchResultsBaseFragment
import com.alsavia.ui.search.results.SearchResultsFragment
import com.alsavia.ui.send.SendListingEmailActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixrorel.TestAppSabor
import com.quanelor.data.applicationconfig.ApplicationConfig
import com.quanelor.data.search.SearchMode
import com.quanelor.data.search.results.ListingSearchResults
import com.quanelor.data.searchresult.ListingListFormat
import com.quanelor.datasource.local.preferences.SetListingListFormatInteractor
import com.quanelor.datasource.local.sortfilter.ListingSortFilterLabelLocalDataSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import replacement.listings.ListingsReplacementServer

/**
 * The listing list of the map tab (issues 11 and 12), from MainActivity against the listings replacement. The
 * screen is tall so that every row is laid out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h4000dp")
class ListingListFragmentTest {

    /**
     * The data file is parsed separately, so expected orders are computed independently of the
     * app.
     */
    private val data = JsonParser.parseString(ListingsReplacementServer.DATA_FILE.readText()).asJsonObject
    /**
     * A getter, so it follows the server that AgentApp replaces at start.
     */
    private val server get() = TestAppSabor.server!!
    /**
     * Set by openList; every helper that reads it needs openList to have run first.
     */
    private lateinit var activity: MainActivity

    @After
    fun tearDown() = stopKoin()

    @Test
    fun listShowsSortedRowsAndFollowsThePickerTheSmallFormatAndAnEmptySearch() {
        val list = openList()
        val shown = rows(list)
        assertEquals(list.results.listingsCount, shown.size)
        // Every row must carry a price beginning with "$" and a status of Active or Pending; the
        // row's texts become the failure message.
        shown.forEach { row -> assertTrue(row.toString(), row.any { it.startsWith("$") } && row.any { it == "Active" || it == "Pending" }) }
        assertEquals("Price Ascending", sortLabel(list))
        // Rows must appear in ascending price order from the data file; for example, listings
        // priced 200 and 100 show the 100 one first.
        assertEquals(listingsBy(shown) { price(it) }, shown.map { streetOf(it) })

        list.requireView().findViewById<View>(R.id.sortByLayout).performClick()
        idle()
        // The picker is found by tag in the list fragment's child manager.
        val dialog = (list.childFragmentManager.findFragmentByTag("sortFilterPickerDialogFragment") as DialogFragment).dialog as AlertDialog
        val typePicker = dialog.findViewById<NumberPicker>(R.id.sortFilterPicker)!!
        assertEquals(listOf("Price", "Address", "Living Area", "Status Change Date", "Listing Date", "Distance"), typePicker.displayedValues.toList())
        // Index 4 of displayedValues is Listing Date; direction index 1 is the one the request
        // must send as desc.
        typePicker.value = 4
        dialog.findViewById<NumberPicker>(R.id.sortFilterDirectionPicker)!!.value = 1
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Waits for a search carrying the new sort and for searching to end before reading rows.
        waitFor { lastRequest("searchListings")["sortFilter"].toString() == """{"type":"listing_date","direction":"desc"}""" && !searching() }
        assertEquals("Listing Date Descending", sortLabel(list))
        val byDate = rows(list)
        // Negating listedAt turns the ascending sortedBy into newest first.
        assertEquals(listingsBy(byDate) { -it["listedAt"].asLong.toDouble() }, byDate.map { streetOf(it) })
        // The default format shows no For sale text, which makes the small format's rows below
        // distinguishable.
        assertTrue(byDate.none { row -> row.contains("For sale") })

        // Stores the small format, then re-applies the current sort so the list is rebuilt and the
        // rows pick up the format.
        KoinJavaComponent.get(SetListingListFormatInteractor::class.java).execute(ListingListFormat.SMALL)
        resultsFragment().setSortFilter(resultsFragment().sortFilter, true)
        waitFor { rows(list).all { row -> row.contains("For sale") || row.contains("For rent") } }

        // Searches inside a four-point polygon around the last viewport; only the two Alamo Plaza
        // listings fall inside it.
        resultsFragment().updatePolygon(resultsFragment().lastSearchCriteriaViewport!!, "29.42x-98.49,29.43x-98.49,29.43x-98.48,29.42x-98.48")
        waitFor { lastRequest("searchListings").has("polygon") && !searching() }
        assertEquals(setOf("120 Alamo Plaza", "300 Alamo Plaza"), rows(list).map { streetOf(it) }.toSet())

        // A viewport where the data file has no listing, so the empty state shows its text.
        resultsFragment().updateViewPort("10.0x10.0,11.0x11.0", true)
        waitFor { list.requireView().findViewById<View>(R.id.noResultTextView).visibility == View.VISIBLE }
        assertEquals("No listings match your search.", list.requireView().findViewById<TextView>(R.id.noResultTextView).text)
    }

    @Test
    fun twoSelectedListingsAddedToFavoritesShowTheirBannerAndNoSelectionKeepsTheMode() {
        // The contact and agent ids are written before the activity starts; favorites are stored
        // under C1 on the server.
        settings().putString("public_client_contact_id", "C1").putString("public_client_agent_id", "A1").commit()
        val list = openList()
        val ids = list.results.listings.take(2).map { it.id }

        assertTrue(options().findItem(R.id.menu_move_to_rejected).isVisible)
        // Starting the action mode from the toolbar menu leaves nothing selected, so the action
        // shows a toast and the mode stays open.
        options().performIdentifierAction(R.id.menu_move_to_rejected, 0)
        actionItem(list, R.id.menu_move_to_rejected)
        assertEquals("No listing selected.", ShadowToast.getTextOfLatestToast())
        assertNotNull(actionMode(list))
        actionMode(list)!!.finish()
        idle()

        // A long click starts selection with row 0 and a click adds row 1, giving the title 2
        // selected.
        rowView(list, 0).performLongClick()
        rowView(list, 1).performClick()
        idle()
        assertEquals("2 selected", actionMode(list)!!.title)
        assertEquals("Add to Favorites", actionMode(list)!!.menu.findItem(R.id.menu_move_to_favorite).title)
        actionItem(list, R.id.menu_move_to_favorite)
        // Waits for both rows to show Favorite, then checks that the server stored them in
        // selection order.
        waitFor { rows(list).take(2).all { it.contains("Favorite") } }
        val favorites = server.data["favorites"].asJsonObject["C1"].asJsonArray.map { it.asJsonObject }
        assertEquals(ids.map { it to "FAVORITE" }, favorites.map { it["listingId"].asString to it["statusName"].asString })
        assertTrue(rows(list).drop(2).none { it.contains("Favorite") })
        // The mode closes after the action succeeds.
        assertEquals(null, actionMode(list))
    }

    @Test
    fun theFavoritesTabShownAgainListsAFavoriteAddedFromTheMapTab() {
        settings().putString("public_client_contact_id", "C1").putString("public_client_agent_id", "A1").commit()
        val list = openList()
        val tabs = activity.findViewById<BottomNavigationView>(R.id.mainMenuBottomNavigationView)
        tabs.selectedItemId = R.id.main_menu_tab_favorites
        // Looks up the favorites tab's list fragment; null until that tab has created it.
        fun favorites() = resultsFragment(SearchMode.FAVORITES).childFragmentManager.fragments.filterIsInstance<ListingListFragment>().firstOrNull()
        waitFor { favorites()?.resultsOrNull != null && !resultsFragment(SearchMode.FAVORITES).isSearching() }
        val favorites = favorites()!!
        // Kept as favorites: the same fragment instance must later show the new favorite when its
        // tab is shown again.
        assertEquals(0, rows(favorites).size)

        tabs.selectedItemId = R.id.main_menu_tab_map
        rowView(list, 0).performLongClick()
        actionItem(list, R.id.menu_move_to_favorite)
        waitFor { rows(list)[0].contains("Favorite") }
        // Showing the tab again is what makes its list reload, so it must find one row.
        tabs.selectedItemId = R.id.main_menu_tab_favorites
        waitFor { rows(favorites).size == 1 }
        assertEquals(streetOf(rows(list)[0]), streetOf(rows(favorites)[0]))
    }

    @Test
    fun freeAppSharesTheServiceContentByEmailAndSmsLeavingOutWhatCannotBeShared() {
        val list = openList()
        // Indices of a listing that cannot be shared and of one that can; both are selected
        // together.
        val rental = list.results.listings.indexOfFirst { !it.isShareable }
        val shareable = list.results.listings.indexOfFirst { it.isShareable }
        rowView(list, shareable).performLongClick()
        rowView(list, rental).performClick()
        actionItem(list, R.id.menu_send_by_sms)
        val sms = waitForStarted()
        assertEquals("smsto:", sms.dataString)
        val shared = list.results.listings[shareable]
        // Only the shareable listing's id is sent for share content.
        assertEquals(listOf(shared.id), lastRequest("getShareContent")["listingIds"].asJsonArray.map { it.asString })
        assertTrue(sms.getStringExtra("sms_body")!!.contains(shared.urls.share!!))

        rowView(list, shareable).performLongClick()
        actionItem(list, R.id.menu_send_by_email)
        val email = waitForStarted()
        assertEquals("mailto:", email.dataString)
        assertEquals("email", lastRequest("getShareContent")["channel"].asString)
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT)!!.startsWith(shared.address.streetNumber))
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT)!!.contains(shared.urls.share!!))

        // With the server stopped, the share request fails, an error dialog shows and no activity
        // starts.
        server.stop()
        rowView(list, shareable).performLongClick()
        actionItem(list, R.id.menu_send_by_sms)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    /** The app built with an agent config, on its own replacement (TestAppSabor.server). */
    class AgentApp : DefaultApp() {
        override fun getOauthIntent(): String? = null
        /**
         * Only the agent config is supported, so this build behaves as the agent app.
         */
        override fun getSupportedApplicationConfigs() = listOf(ApplicationConfig.SABOR_AGENT)
        override fun getVersionCode() = 2291
        /**
         * Stops any server left running, starts a fresh one from the data file and points the
         * service_url preference at it. This happens before super.onCreate so that the app's start
         * reads that address; calling super first would read the preference before it is set.
         */
        override fun onCreate() {
            TestAppSabor.server?.stop()
            TestAppSabor.server = ListingsReplacementServer.fromFile().start()
            getSharedPreferences("settings", MODE_PRIVATE).edit().putString("service_url", TestAppSabor.server!!.url).commit()
            super.onCreate()
        }
    }

    @Test
    @Config(application = AgentApp::class)
    fun agentAppSendsBySmsToThePickedContactByEmailThroughTheServiceAndAddsToACart() {
        val list = openList()
        val listing = list.results.listings.first { it.isShareable }
        rowView(list, list.results.listings.indexOf(listing)).performLongClick()
        actionItem(list, R.id.menu_send_by_sms)
        // In the agent app, SMS first asks for a contact through ContactsActivity, started for a
        // result.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ContactsActivity::class.java.name, pick.intent.component!!.className)
        // The same start is also recorded as a plain start; reading it here removes it, so
        // waitForStarted below returns the SMS intent.
        shadowOf(activity).nextStartedActivity
        val contacts = pickContact(pick.intent, "Maria Lopez")
        assertEquals(Activity.RESULT_OK, shadowOf(contacts).resultCode)
        // Returns the picked contact to MainActivity, which then sends the SMS to that contact's
        // number.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(contacts).resultIntent)
        val sms = waitForStarted()
        assertEquals("smsto:210-555-0199", sms.dataString)
        val request = lastRequest("getShareContent")
        // The share request is made for the agent app in Spanish.
        assertEquals("agent" to "es", request["app"].asString to request["language"].asString)
        assertTrue(sms.getStringExtra("sms_body")!!.contains(listing.urls.share!!))

        rowView(list, list.results.listings.indexOf(listing)).performLongClick()
        actionItem(list, R.id.menu_send_by_email)
        // The email action starts SendListingEmailActivity, built here from that intent.
        val email = Robolectric.buildActivity(SendListingEmailActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        email.findViewById<EditText>(R.id.sendEmailToEditText).setText("maria@clients.example")
        email.findViewById<EditText>(R.id.sendEmailSubjectEditText).setText("A home for you")
        email.findViewById<View>(R.id.sendEmailButton).performClick()
        // The activity finishes once sending is done; single() then requires exactly one stored
        // email.
        waitFor { email.isFinishing }
        val sent = server.data["emails"].asJsonArray.single().asJsonObject
        assertEquals(listOf(listing.id), sent["listingIds"].asJsonArray.map { it.asString })
        assertEquals("maria@clients.example" to "A home for you", sent["to"].asString to sent["subject"].asString)

        rowView(list, 0).performLongClick()
        rowView(list, 1).performClick()
        // Adds rows 0 and 1 to a cart, which starts the cart contact picker.
        actionItem(list, R.id.add_to_card)
        val cart = shadowOf(activity).nextStartedActivity
        assertEquals(AddToCartContactPickerActivity::class.java.name, cart.component!!.className)
        pickContact(cart, "John Smith")
        // The pick stores the cart under C2, with both ids in row order.
        waitFor { server.data["carts"].asJsonObject.has("C2") }
        assertEquals(list.results.listings.take(2).map { it.id }, server.data["carts"].asJsonObject["C2"].asJsonArray.map { it.asString })
    }

    // The app from its start: the labels loaded, MainActivity on its map tab, then the tab's list with its results.
    private fun openList(): ListingListFragment {
        // Waits for the sort labels before starting, so the sort row shows text.
        waitFor { KoinJavaComponent.get(ListingSortFilterLabelLocalDataSource::class.java).getAll().isNotEmpty() }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // Tab 1 of the results tab layout shows the list fragment.
        resultsFragment().requireView().findViewById<TabLayout>(R.id.searchResultsTabLayout).getTabAt(1)!!.select()
        idle()
        val list = resultsFragment().childFragmentManager.fragments.filterIsInstance<ListingListFragment>().first()
        // Waits for results, the end of searching and a bound row for each listing.
        waitFor { list.resultsOrNull != null && !searching() && rows(list).size == list.results.listings.size }
        return list
    }

    /**
     * Reads the private searchResults field of SearchResultsBaseFragment, which is null before the
     * first results.
     */
    private val ListingListFragment.resultsOrNull: ListingSearchResults?
        get() = SearchResultsBaseFragment::class.java.getDeclaredField("searchResults").apply { isAccessible = true }.get(this) as ListingSearchResults?

    private val ListingListFragment.results get() = resultsOrNull!!

    /**
     * Finds the results fragment among the tab content fragment's children by view mode; first()
     * throws if that tab has not been created.
     */
    private fun resultsFragment(mode: SearchMode = SearchMode.MAP) = activity.supportFragmentManager.findFragmentByTag(MainActivity.TAB_CONTENT_FRAG_TAG)!!
        .childFragmentManager.fragments.filterIsInstance<SearchResultsFragment>().first { it.viewMode == mode }

    private fun searching() = resultsFragment().isSearching()

    private fun options() = activity.findViewById<Toolbar>(R.id.toolbar).menu

    /**
     * Returns an editor; callers chain their puts and commit.
     */
    private fun settings() = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()

    /**
     * Reads the private mSelectedActionMode field, which is null when no action mode is open.
     */
    private fun actionMode(list: ListingListFragment): ActionMode? =
        ListingListFragment::class.java.getDeclaredField("mSelectedActionMode").apply { isAccessible = true }.get(list) as ActionMode?

    // A tap on a visible item of the action mode's menu.
    private fun actionItem(list: ListingListFragment, id: Int) {
        // Asserts that the item is visible before performing it, then idles.
        val menu = actionMode(list)!!.menu
        assertTrue(menu.findItem(id).isVisible)
        menu.performIdentifierAction(id, 0)
        idle()
    }

    /**
     * Idles first so pending layout binds the holder; !! throws if the row is not bound.
     */
    private fun rowView(list: ListingListFragment, position: Int): View {
        idle()
        return list.requireView().findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Unbound rows are skipped by mapNotNull, so the result can be shorter than itemCount.
     */
    private fun rows(list: ListingListFragment): List<List<String>> {
        val recyclerView = list.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        return (0 until (recyclerView.adapter?.itemCount ?: 0)).mapNotNull { recyclerView.findViewHolderForAdapterPosition(it) }
            .map { texts(it.itemView as ComposeView) }
    }

    private fun texts(composeView: ComposeView): List<String> {
        // The Compose root under the ComposeView implements ViewRootForTest; before composition
        // there is none and the row reads as empty.
        val root = (composeView as ViewGroup).getChildAt(0) as? ViewRootForTest ?: return emptyList()
        // Unmerged semantics nodes give each Text separately, so a row lists one string per text
        // piece.
        return root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty() }
    }

    private fun sortLabel(list: ListingListFragment) = list.requireView().findViewById<TextView>(R.id.sortByTextView).text.toString()

    private fun listings() = data["listings"].asJsonArray.map { it.asJsonObject }

    /**
     * Street number and street name joined by a space, the form that rows begin with.
     */
    private fun street(listing: JsonObject) = listing["address"].asJsonObject.let { "${it["streetNumber"].asString} ${it["streetName"].asString}" }

    // The data file's listing a row shows, found by its street address.
    private fun streetOf(row: List<String>) = listings().map { street(it) }.first { street -> row.any { it.startsWith(street) } }

    /**
     * Keeps only the listings shown in rows, sorts them by key and returns their streets; sortedBy
     * is stable, so ties keep data file order.
     */
    private fun listingsBy(rows: List<List<String>>, key: (JsonObject) -> Double): List<String> {
        val shown = rows.map { streetOf(it) }
        return listings().filter { street(it) in shown }.sortedBy(key).map { street(it) }
    }

    /**
     * The price of the first entry in prices.
     */
    private fun price(listing: JsonObject) = listing["prices"].asJsonArray[0].asJsonObject["price"].asDouble

    /**
     * Copies the recorded requests with toList, takes the newest one with that method key and
     * returns that key's object.
     */
    private fun lastRequest(method: String): JsonObject =
        server.requests.toList().last { it.has(method) }.getAsJsonObject(method)

    private fun pickContact(intent: Intent, name: String): Activity {
        // Builds whichever activity the intent names, so one helper serves both pickers.
        val contacts = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        val listView = contacts.findViewById<ListView>(R.id.contactsListView)
        waitFor { listView.adapter != null }
        // Finds the first adapter item equal to the name; performItemClick with a null view acts
        // as a tap at that position.
        val position = (0 until listView.adapter.count).first { listView.adapter.getItem(it) == name }
        listView.performItemClick(null, position, position.toLong())
        waitFor { contacts.isFinishing }
        return contacts
    }

    /**
     * Polls until a start is recorded; that intent is removed from the record and returned.
     */
    private fun waitForStarted(): Intent {
        var intent: Intent? = null
        waitFor { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /**
     * Idles before each check so main-thread work runs; fails with "timed out" after 10 seconds,
     * sleeping 20 ms between tries.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (condition()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }
}
