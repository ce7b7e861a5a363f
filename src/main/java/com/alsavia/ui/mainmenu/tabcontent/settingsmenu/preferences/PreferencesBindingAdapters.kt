/*
 * Data binding adapters that copy the preferences state into the settings screen's views. Each one
 * accepts null, since bound values may not be loaded yet. The sort list is updated only when its
 * RecyclerView already holds a DefaultSortFilterAdapter.
 */
package com.alsavia.ui.mainmenu.tabcontent.settingsmenu.preferences

import android.widget.TextView
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView
import com.quanelor.data.listing.listingstatus.ListingStatus
import com.quanelor.data.search.RememberLastSearchType
import com.quanelor.data.sortfilter.DefaultListingSortFilter
import com.alsavia.R
import com.alsavia.ui.mainmenu.tabcontent.settingsmenu.preferences.picker.RememberLastSearchPickerDialogFragment

/**
 * Binding adapters of settings_preferences_frag.
 */

@BindingAdapter("defaultSortFilters")
fun setDefaultSortFilters(recyclerView: RecyclerView, defaultSortFilters: List<DefaultListingSortFilter>?) {
    (recyclerView.adapter as? DefaultSortFilterAdapter)?.update(defaultSortFilters.orEmpty())
}

@BindingAdapter("rememberLastSearchType")
fun setRememberLastSearchType(textView: TextView, type: RememberLastSearchType?) {
    // A null type clears the text; otherwise the picker supplies the label resource for that type.
    textView.text = type?.let { textView.context.getString(RememberLastSearchPickerDialogFragment.getLabelRes(it)) }
}

/**
 * The status names, comma separated, or "None" without statuses.
 */
@BindingAdapter("listingStatuses")
fun setListingStatuses(textView: TextView, statuses: List<ListingStatus>?) {
    textView.text = if (statuses.isNullOrEmpty()) {
        textView.context.getString(R.string.settings_preferences_no_status)
    } else {
        // E.g. two statuses whose details are "Active" and "Sold" show as "Active, Sold".
        statuses.joinToString(", ") { it.statusDetails }
    }
}
