/*
 * Opens a listing's share sheet from MainActivity and checks which share options it offers and
 * what each one starts. The options are SMS and email intents, a clipboard copy, a system chooser,
 * and the notes screen that sends a note to the server. share() opens the sheet, lays out its list
 * so the rows exist, reads the option labels and then taps one or dismisses. Whether the message
 * option appears depends on the contact id written to the "settings" preferences before the
 * activity starts.
 */
package com.alsavia.ui.listingInfo.components

import com.ixrorel.idle
import com.ixrorel.waitFor
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.alsavia.R
import com.alsavia.ui.MainActivity
import com.alsavia.ui.listingInfo.ListingInfoFragment
import com.alsavia.ui.notes.NotesActivity
import com.alsavia.ui.search.results.ListingOpenStartState
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ixrorel.TestAppSabor
import com.quanelor.data.listing.FavoriteStatusType
import com.quanelor.data.listing.ListingSummary
import com.quanelor.data.listing.favorite.FavoritesInfo
import com.quanelor.data.search.SearchMode
import com.quanelor.remotedatasource.search.SearchListingsResponse
import com.quanelor.remotedatasource.search.SearchListingsResponseMapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShareListingFragmentTest {

    /**
     * The listing text that the SMS body and the email text must carry word for word.
     */
    private val content = "Address: 120 Alamo Plaza, San Antonio\nPrice: 425000\nhttps://listings.example/L1"

    @After
    fun tearDown() = stopKoin()

    @Test
    fun eachShareOptionReachesItsResult() {
        // Written before the activity is built, so the app starts with a linked contact.
        settings().edit().putString("public_client_contact_id", "C1").commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val info = open(activity, 0)
        // Polls until an activity start is recorded and removes it, so each option's check sees
        // only its own intent.
        fun started(): Intent = waitFor { shadowOf(activity).nextStartedActivity }

        // With option null the sheet is dismissed after its labels are read, giving the full list
        // in display order.
        assertEquals(listOf("Send by SMS", "Send by email", "Send in a message", "Copy the MLS number", "More options"), share(info, null))

        share(info, "Send by SMS")
        started().let {
            assertEquals("smsto:", it.dataString)
            assertEquals(content, it.getStringExtra("sms_body"))
        }
        share(info, "Send by email")
        started().let {
            assertEquals("mailto:", it.dataString)
            // The subject carries the address line of the content.
            assertEquals("120 Alamo Plaza, San Antonio", it.getStringExtra(Intent.EXTRA_SUBJECT))
            assertEquals(content, it.getStringExtra(Intent.EXTRA_TEXT))
        }
        share(info, "Copy the MLS number")
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copy puts only the MLS number on the clipboard.
        assertEquals("1500001", clipboard.primaryClip!!.getItemAt(0).text)
        share(info, "More options")
        started().let {
            assertEquals(Intent.ACTION_CHOOSER, it.action)
            // More options wraps a plain intent in a chooser whose text is the share URL alone.
            assertEquals("https://listings.example/L1", (it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT))
        }

        // Send in a message opens the listing's notes with the contact; a note added there is kept by the service.
        share(info, "Send in a message")
        val notesIntent = started()
        assertEquals("C1", notesIntent.getStringExtra(NotesActivity.IntentKey.CONTACT_ID.key))
        // The listing travels as a Serializable ListingSummary, the contact id as a string.
        assertEquals("L1", (notesIntent.getSerializableExtra(NotesActivity.IntentKey.LISTING.key) as ListingSummary).id)
        assertEquals(NotesActivity.ViewMode.NOTES_LIST, notesIntent.getSerializableExtra(NotesActivity.IntentKey.VIEWMODE.key))
        val notes = Robolectric.buildActivity(NotesActivity::class.java, notesIntent).setup().get()
        notes.findViewById<EditText>(R.id.notesEditText).setText("Is the garage included?")
        // The add button both shows the note and sends it; the wait below covers the reply.
        notes.findViewById<View>(R.id.notesAddButton).performClick()
        // Collects the text of every TextView under the window until the note appears.
        waitFor { texts(notes.window.decorView).takeIf { "Is the garage included?" in it } }
        // single() requires exactly one note stored for L1.
        val kept = TestAppSabor.server!!.data["notes"].asJsonObject["L1"].asJsonArray.single().asJsonObject
        assertEquals("C1", kept["contactId"].asString)
    }

    @Test
    fun optionsNeedAShareUrlAndAContactForMessages() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // L4 has no share URL; without a linked contact the free app has no messages.
        assertEquals(listOf("Send by SMS", "Send by email", "Copy the MLS number"), share(open(activity, 3), null))
    }

    /** Opens the share sheet of the listing shown and taps [option]; gives the options offered. */
    private fun share(info: ListingInfoFragment, option: String?): List<String> {
        // The first child of the modules fragment's view is the control that opens the share
        // sheet.
        val modules = info.childFragmentManager.findFragmentById(R.id.listingModulesFragment)!!
        (modules.requireView() as ViewGroup).getChildAt(0).performClick()
        idle()
        // The sheet is found by its TAG in the detail fragment's child manager and holds one child
        // fragment with the option list.
        val sheet = info.childFragmentManager.findFragmentByTag(ShareListingBottomSheet.TAG) as ShareListingBottomSheet
        val shareView = sheet.childFragmentManager.fragments.single().requireView()
        // The sheet peeks at the whole list of options.
        assertEquals(shareView.measuredHeight, (sheet.requireDialog() as BottomSheetDialog).behavior.peekHeight)
        val list = shareView.findViewById<RecyclerView>(R.id.shareModesListRecyclerView)
        // Measures and lays out the list at a fixed 1000 by 2000 pixels so the RecyclerView
        // creates its row views; before a layout pass childCount can be zero.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        val labels = rows.map { it.findViewById<TextView>(R.id.labelTextView).text.toString() }
        // Rows and labels share the same index, so the label's position picks the row to tap.
        if (option == null) sheet.dismiss() else rows[labels.indexOf(option)].performClick()
        idle()
        return labels
    }

    private fun open(activity: MainActivity, index: Int): ListingInfoFragment {
        // Unlike ListingInfoFragmentTest, the photo URLs stay as the data file has them.
        val response = Gson().fromJson(JsonObject().apply { add("listings", TestAppSabor.server!!.data["listings"]) }, SearchListingsResponse::class.java)
        val listings = SearchListingsResponseMapper().toListingSearchResults(response).listings
        activity.showListing(SearchMode.MAP, listings[index], listings, FavoriteStatusType.FAVORITE, FavoritesInfo(), null, ListingOpenStartState.EXPANDED)
        return waitFor {
            (activity.supportFragmentManager.findFragmentById(R.id.bottomSheetNavHostFragment)!!.childFragmentManager.fragments.firstOrNull() as? ListingInfoFragment)
                ?.takeIf { it.view?.findViewById<View>(R.id.rootLayout) != null }
        }
    }

    /**
     * The same preferences file that the app reads its contact id from.
     */
    private fun settings() = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("settings", Context.MODE_PRIVATE)

    /**
     * Walks depth first: ViewGroups are searched child by child, TextViews (EditText included)
     * give their text, and other views give nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }
}
