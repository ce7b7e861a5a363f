/*
 * Builds one checkbox per key and label pair from the resources and pairs each box with a
 * ListingStatus made from that pair. Saving collects the checked pairs in array order, stores them
 * in the saved state of the previous back stack entry and pops this screen, so the caller reads
 * them when it resumes.
 */
package com.alsavia.ui.mainmenu.tabcontent.settingsmenu.preferences.picker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.navigation.fragment.findNavController
import com.quanelor.data.listing.listingstatus.ListingStatus
import com.alsavia.R
import com.alsavia.ui.common.BaseNavigationFragment

/**
 * Picks the listing statuses "my listings" shows by default. The statuses are those of the
 * listing_status_keys / listing_status_labels arrays; the ones whose keys come in the
 * "selectedStatuses" argument start checked. Saving returns the checked statuses to the previous
 * screen under "selected_statuses".
 */
class ListingStatusPickerContainerFragment : BaseNavigationFragment() {

    /**
     * The fragment can outlive its view on the back stack. onCreateView therefore clears this list
     * first, or a rebuilt view would add a second set of pairs.
     */
    private val checkBoxes = mutableListOf<Pair<ListingStatus, CheckBox>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        checkBoxes.clear()
        val view = inflater.inflate(R.layout.settings_listing_status_picker_frag, container, false)
        val statusesLayout = view.findViewById<LinearLayout>(R.id.statusesLinearLayout)
        // A missing argument gives an empty array, so every box starts unchecked.
        val selectedKeys = arguments?.getStringArray(SELECTED_STATUSES_ARGUMENT).orEmpty()
        val keys = resources.getStringArray(R.array.listing_status_keys)
        val labels = resources.getStringArray(R.array.listing_status_labels)
        // zip stops at the shorter array. If one array has extra entries, those entries get no
        // checkbox.
        keys.zip(labels).forEach { (key, label) ->
            val checkBox = CheckBox(requireContext()).apply {
                text = label
                isChecked = key in selectedKeys
            }
            statusesLayout.addView(checkBox)
            checkBoxes.add(ListingStatus(key = key, statusDetails = label) to checkBox)
        }
        view.findViewById<View>(R.id.saveStatusesButton).setOnClickListener { saveSelection() }
        return view
    }

    private fun saveSelection() {
        // Keeps the array order. With nothing checked, an empty list is still stored.
        val selection = checkBoxes.filter { it.second.isChecked }.map { it.first }
        // Without a previous entry nothing is stored, but the screen still pops.
        findNavController().previousBackStackEntry?.savedStateHandle?.set(SELECTED_STATUSES_RESULT, selection)
        findNavController().popBackStack()
    }

    companion object {
        private const val SELECTED_STATUSES_ARGUMENT = "selectedStatuses"
        private const val SELECTED_STATUSES_RESULT = "selected_statuses"
    }
}
