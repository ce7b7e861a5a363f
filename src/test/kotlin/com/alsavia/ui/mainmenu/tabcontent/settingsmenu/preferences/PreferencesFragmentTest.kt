/*
 * Checks the settings tab of MainActivity. It verifies the value each preference row shows by
 * default, that changes made through the pickers, switches and fields outlive a fresh activity,
 * and that a sort picker left open across recreation still applies. Helpers run the main looper,
 * open the settings tab, find PreferencesFragment at any depth of nested fragments, and find its
 * dialogs by tag. The local waitFor polls for up to 15 seconds, so both tests first wait for the
 * sort labels the app loads at start.
 */
package com.alsavia.ui.mainmenu.tabcontent.settingsmenu.preferences

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.alsavia.R
import com.alsavia.ui.MainActivity
import com.alsavia.ui.common.component.PercentEditText
import com.alsavia.ui.mainmenu.tabcontent.settingsmenu.preferences.picker.RememberLastSearchPickerDialogFragment
import com.alsavia.ui.search.results.ListingSortFilterPickerDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixrorel.TestAppSabor
import com.quanelor.data.searchresult.ListingListFormat
import com.quanelor.data.sortfilter.ListingSortFilter
import com.quanelor.data.sortfilter.ListingSortFilterDirection
import com.quanelor.data.sortfilter.ListingSortFilterType
import com.quanelor.datasource.local.preferences.ListingListFormatLocalDataSource
import com.quanelor.interactor.sortfilter.GetListingSortFilterSelectionLabelInteractor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class PreferencesFragmentTest {

    @After
    fun tearDown() = stopKoin()

    /**
     * Runs every task queued on the Robolectric main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Checks the condition first. On failure it throws "timed out" once past the deadline;
     * otherwise it sleeps 20 ms so background work can progress and runs the main looper. A
     * condition that is already true returns without idling.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            idle()
        }
    }

    /**
     * setup runs the activity to resumed; selecting the settings tab and idling then shows the
     * preferences.
     */
    private fun openSettings(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java).setup().also {
            it.get().findViewById<BottomNavigationView>(R.id.mainMenuBottomNavigationView).selectedItemId = R.id.main_menu_tab_settings
            idle()
        }

    /**
     * Looks at each fragment and then, recursively, at its children, returning the first
     * PreferencesFragment in list order, or null when there is none.
     */
    private fun FragmentManager.preferences(): PreferencesFragment? =
        fragments.firstNotNullOfOrNull { it as? PreferencesFragment ?: it.childFragmentManager.preferences() }

    /**
     * Dialogs are looked up in PreferencesFragment's child manager by tag; the tests pass the
     * dialog class's simple name as the tag.
     */
    private fun MainActivity.dialog(tag: String?): AlertDialog =
        (supportFragmentManager.preferences()!!.childFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The first row of the default sort list, which the tests treat as the map's sort.
     */
    private fun MainActivity.mapSortText() =
        findViewById<RecyclerView>(R.id.defaultSortFiltersRecyclerView).getChildAt(0).findViewById<TextView>(R.id.sortFilterValueTextView).text.toString()

    @Test
    fun aPickerOpenWhenTheScreenIsRecreatedStillApplies() {
        val labels = get(GetListingSortFilterSelectionLabelInteractor::class.java)
        // Waits until the label interactor resolves Price Ascending, so the rows show labels
        // rather than missing text.
        waitFor { labels.execute(ListingSortFilter(ListingSortFilterType.Price(), ListingSortFilterDirection.Ascending())) == "Price Ascending" }
        val controller = openSettings()
        controller.get().findViewById<RecyclerView>(R.id.defaultSortFiltersRecyclerView).getChildAt(0).performClick()
        idle()
        // recreate destroys the activity while the picker is showing and builds a new one from
        // saved state, so the dialog is looked up again in the new activity.
        controller.recreate()
        idle()
        val activity = controller.get()
        val sortDialog = activity.dialog(ListingSortFilterPickerDialog::class.simpleName)
        // value is an index into displayedValues, so the label's index selects it; the direction
        // stays Ascending, hence the expected text.
        sortDialog.findViewById<NumberPicker>(R.id.sortFilterPicker)!!.apply { value = displayedValues.indexOf("Address") }
        sortDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Address Ascending", activity.mapSortText())
    }

    @Test
    fun eachRowShowsItsValueAndChangesOutliveTheScreen() {
        // The sort labels come from the replacement, loaded at the app's start.
        val labels = get(GetListingSortFilterSelectionLabelInteractor::class.java)
        waitFor { labels.execute(ListingSortFilter(ListingSortFilterType.Price(), ListingSortFilterDirection.Ascending())) == "Price Ascending" }
        var controller = openSettings()
        var activity = controller.get()
        assertEquals("Start with a new search", activity.text(R.id.rememberLastMapSearchTypeTextView))
        assertEquals("Price Ascending", activity.mapSortText())
        assertEquals("None", activity.text(R.id.myListingDefaultStatusTextView))
        assertEquals(false, activity.findViewById<SwitchCompat>(R.id.teamListingsEnabledSwitch).isChecked)
        assertEquals(false, activity.findViewById<SwitchCompat>(R.id.useOldListingListFeedbackSwitch).isChecked)
        assertEquals("20", activity.text(R.id.defaultDownPaymentPercentEditText))

        activity.findViewById<RecyclerView>(R.id.defaultSortFiltersRecyclerView).getChildAt(0).performClick()
        idle()
        val sortDialog = activity.dialog(ListingSortFilterPickerDialog::class.simpleName)
        // Both pickers are set by label index before OK is tapped; the row then shows the combined
        // label.
        sortDialog.findViewById<NumberPicker>(R.id.sortFilterPicker)!!.apply { value = displayedValues.indexOf("Living Area") }
        sortDialog.findViewById<NumberPicker>(R.id.sortFilterDirectionPicker)!!.apply { value = displayedValues.indexOf("Descending") }
        sortDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Living Area Descending", activity.mapSortText())

        activity.findViewById<View>(R.id.saveMapSearchCriteriaLayout).performClick()
        idle()
        // Picks the second item of the remember-last-search list; after the restart the row reads
        // the option asserted at the end.
        shadowOf(activity.dialog(RememberLastSearchPickerDialogFragment::class.simpleName).listView).performItemClick(1)
        idle()

        activity.findViewById<View>(R.id.myListingDefaultStatusLayout).performClick()
        idle()
        (activity.findViewById<LinearLayout>(R.id.statusesLinearLayout).getChildAt(0) as CheckBox).isChecked = true
        activity.findViewById<View>(R.id.saveStatusesButton).performClick()
        idle()
        assertEquals("Active", activity.text(R.id.myListingDefaultStatusTextView))

        // The layout tap flips the team switch, the other switch is tapped directly and the down
        // payment is typed, all with no explicit save.
        activity.findViewById<View>(R.id.teamListingsEnabledLayout).performClick()
        activity.findViewById<SwitchCompat>(R.id.useOldListingListFeedbackSwitch).performClick()
        activity.findViewById<PercentEditText>(R.id.defaultDownPaymentPercentEditText).setText("12.5")
        idle()
        // One of the changes above stores the small list format, read here straight from its local
        // data source.
        assertEquals(ListingListFormat.SMALL, get(ListingListFormatLocalDataSource::class.java).get())

        // The old activity is torn down and a new one opened without saved state, so each value
        // below must come from storage.
        controller.pause().stop().destroy()
        controller = openSettings()
        activity = controller.get()
        // The map tab's new search asks for the chosen sort.
        waitFor {
            // toList copies the recorded requests before they are searched; the wait passes once
            // any searchListings request carries the chosen sort.
            TestAppSabor.server!!.requests.toList().any {
                it.getAsJsonObject("searchListings")?.getAsJsonObject("sortFilter")?.toString() == "{\"type\":\"living_area\",\"direction\":\"desc\"}"
            }
        }
        assertEquals("Start with my previous search and offer a new one", activity.text(R.id.rememberLastMapSearchTypeTextView))
        assertEquals("Living Area Descending", activity.mapSortText())
        assertEquals("Active", activity.text(R.id.myListingDefaultStatusTextView))
        assertTrue(activity.findViewById<SwitchCompat>(R.id.teamListingsEnabledSwitch).isChecked)
        assertTrue(activity.findViewById<SwitchCompat>(R.id.useOldListingListFeedbackSwitch).isChecked)
        assertEquals("12.5", activity.text(R.id.defaultDownPaymentPercentEditText))
    }
}
