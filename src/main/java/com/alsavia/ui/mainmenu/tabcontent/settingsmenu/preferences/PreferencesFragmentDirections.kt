/*
 * Builds the navigation action from the preferences screen to the status picker, carrying the
 * selected statuses as an argument.
 */
package com.alsavia.ui.mainmenu.tabcontent.settingsmenu.preferences

import android.os.Bundle
import androidx.navigation.NavDirections
import com.alsavia.R

/**
 * Written by hand in the shape Safe Args generates for the preferencesFragment destination of
 * settings_nav_graph.
 */
class PreferencesFragmentDirections private constructor() {
    private data class ActionPreferencesFragmentToListingStatusPickerContainerFragment(
        val selectedStatuses: Array<String>
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_preferencesFragment_to_listingStatusPickerContainerFragment

        /**
         * Stored under "selectedStatuses"; the NavController passes this bundle to the destination
         * as its arguments.
         */
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putStringArray("selectedStatuses", this.selectedStatuses)
            return result
        }
    }

    companion object {
        /**
         * Returns NavDirections, so callers never see the private class; pass the result to
         * NavController.navigate.
         */
        fun actionPreferencesFragmentToListingStatusPickerContainerFragment(selectedStatuses: Array<String>): NavDirections =
            ActionPreferencesFragmentToListingStatusPickerContainerFragment(selectedStatuses)
    }
}
