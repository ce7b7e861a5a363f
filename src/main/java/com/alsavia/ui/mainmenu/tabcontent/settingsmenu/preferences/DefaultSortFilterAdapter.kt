/*
 * Lists one row per default sort/filter entry in the settings preferences screen. The owner pushes
 * entries through update, which replaces the backing list and redraws every row.
 * onCreateViewHolder inflates a row binding and hands the same click callback to each holder, and
 * onBindViewHolder binds the entry at that position. Each holder sets a title chosen by search
 * mode and a label for the current selection, and clicking the row passes its entry back to the
 * owner.
 */
package com.alsavia.ui.mainmenu.tabcontent.settingsmenu.preferences

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quanelor.data.listing.FavoriteStatusType
import com.quanelor.data.search.SearchMode
import com.quanelor.data.sortfilter.DefaultListingSortFilter
import com.quanelor.data.sortfilter.ListingSortFilterType
import com.quanelor.interactor.sortfilter.GetListingSortFilterSelectionLabelInteractor
import com.alsavia.R
import com.alsavia.databinding.SettingsPreferencesSortFilterItemBinding

import org.koin.java.KoinJavaComponent

/**
 * A generic adapter to show default sort filter for different view mode
 * data - The existing default sort filter list
 * onClick - Function to be called when user wants to edit the default sort filter
 */
internal class DefaultSortFilterAdapter(private val onClick: (defaultSortFilter: DefaultListingSortFilter) -> Unit) :
    RecyclerView.Adapter<DefaultSortFilterAdapter.ViewHolder>() {

    /**
     * Owned by the adapter: update copies the caller's entries into it, so later changes to the
     * caller's list do not alter the rows.
     */
    private var data = mutableListOf<DefaultListingSortFilter>()

    fun update(newData: List<DefaultListingSortFilter>) {
        data.clear()
        data.addAll(newData)
        // A full refresh with no per-item diffing, so every visible row is rebound even if only
        // one entry changed.
        notifyDataSetChanged()
    }

    class ViewHolder(
        private val binding: SettingsPreferencesSortFilterItemBinding,
        private val onClick: (DefaultListingSortFilter) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Looked up in the global Koin container on first use rather than at construction, so Koin
         * must be started before any row is bound.
         */
        private val getListingSortFilterSelectionLabelInteractor: GetListingSortFilterSelectionLabelInteractor by KoinJavaComponent.inject(
            GetListingSortFilterSelectionLabelInteractor::class.java
        )

        fun bind(defaultSortFilter: DefaultListingSortFilter) {
            binding.run {
                with(sortFilterLayout.context) {
                    titleTextView.text = getSortFilterTitleForViewMode(this, defaultSortFilter.searchMode)
                    // Linked listings sorted by favorite date get their label for the SUGGESTED
                    // favorite status. Every other entry uses the interactor's default overload.
                    sortFilterValueTextView.text =
                        if (defaultSortFilter.searchMode == SearchMode.LINKED_LISTINGS && defaultSortFilter.sortFilter.sortFilterType is ListingSortFilterType.FavoriteDate) {
                            getListingSortFilterSelectionLabelInteractor.execute(defaultSortFilter.sortFilter, FavoriteStatusType.SUGGESTED)
                        } else {
                            getListingSortFilterSelectionLabelInteractor.execute(defaultSortFilter.sortFilter)
                        }
                    // Set again on each bind so that a recycled row reports the entry it now
                    // shows, not one it showed earlier.
                    sortFilterLayout.setOnClickListener { onClick(defaultSortFilter) }
                }
            }
        }

        /**
         * Maps each search mode to its title string. Any mode not listed here gets an empty title
         * instead of failing.
         */
        private fun getSortFilterTitleForViewMode(context: Context, searchMode: SearchMode): String {
            return with(context) {
                when (searchMode) {
                    SearchMode.MAP -> getString(R.string.settings_preferences_map_search_default_sort_filter_title)
                    SearchMode.ADVANCED -> getString(R.string.settings_preferences_advanced_search_default_sort_filter_title)
                    SearchMode.MY_LISTINGS -> getString(R.string.settings_preferences_my_listings_default_sort_filter_title)
                    SearchMode.FAVORITES -> getString(R.string.settings_preferences_my_favorites_default_sort_filter_title)
                    SearchMode.LINKED_LISTINGS -> getString(R.string.settings_preferences_linked_listings_default_sort_filter_title)
                    SearchMode.SAVED_SEARCH -> getString(R.string.settings_preferences_saved_searches_default_sort_filter_title)
                    SearchMode.HOT_SHEET -> getString(R.string.settings_preferences_hotsheet_default_sort_filter_title)
                    else -> ""
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // attachToParent is false because RecyclerView attaches the row itself. The parent is
        // passed only so the row gets the right layout params.
        return ViewHolder(
            SettingsPreferencesSortFilterItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            onClick
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position])
    }
}
