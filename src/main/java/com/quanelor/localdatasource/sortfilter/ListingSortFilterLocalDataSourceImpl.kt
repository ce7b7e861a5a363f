/*
 * Keeps one default sort filter per search mode in a private SharedPreferences file, stored as two
 * string entries: the sort type's key and the direction's key. get rebuilds a ListingSortFilter
 * only when both entries exist. update writes both entries in one edit, and clean removes the pair
 * for every SearchMode value.
 */
package com.quanelor.localdatasource.sortfilter

import android.content.Context
import com.quanelor.data.search.SearchMode
import com.quanelor.data.sortfilter.ListingSortFilter
import com.quanelor.data.sortfilter.ListingSortFilterDirection
import com.quanelor.data.sortfilter.ListingSortFilterType
import com.quanelor.datasource.local.sortfilter.ListingSortFilterLocalDataSource

class ListingSortFilterLocalDataSourceImpl(private val context: Context) : ListingSortFilterLocalDataSource {

    override fun get(searchMode: SearchMode): ListingSortFilter? =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)?.run {
            val sortFilterString = getString(getSortFilterKey(searchMode), null)
            val directionString = getString(getSortFilterDirectionKey(searchMode), null)
            // If either entry is missing, get returns null instead of a partial filter.
            if (sortFilterString == null || directionString == null) {
                null
            } else {
                ListingSortFilter(getSortFilterFromKey(sortFilterString), getDirectionFromKey(directionString))
            }
        }

    /**
     * Keys are compared with those of default-constructed types, so a known key yields a default
     * instance and any other key becomes Other holding that key.
     */
    private fun getSortFilterFromKey(key: String): ListingSortFilterType =
        when {
            key == ListingSortFilterType.Price().key -> ListingSortFilterType.Price()
            key == ListingSortFilterType.Address().key -> ListingSortFilterType.Address()
            key == ListingSortFilterType.LivingArea().key -> ListingSortFilterType.LivingArea()
            key == ListingSortFilterType.StatusChangeDate().key -> ListingSortFilterType.StatusChangeDate()
            key == ListingSortFilterType.ListingDate().key -> ListingSortFilterType.ListingDate()
            key == ListingSortFilterType.Distance().key -> ListingSortFilterType.Distance()
            key == ListingSortFilterType.FavoriteDate().key -> ListingSortFilterType.FavoriteDate()
            else -> ListingSortFilterType.Other(key)
        }

    /**
     * Only the Descending key is recognised; any other stored value, including an unknown one,
     * reads back as Ascending.
     */
    private fun getDirectionFromKey(key: String): ListingSortFilterDirection =
        when (key) {
            ListingSortFilterDirection.Descending().key -> ListingSortFilterDirection.Descending()
            else -> ListingSortFilterDirection.Ascending()
        }

    /**
     * Both entries are written in the same editor and applied together, so get finds them as a
     * pair.
     */
    override fun update(searchMode: SearchMode, listingSortFilter: ListingSortFilter) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)?.run {
            with(edit()) {
                putString(getSortFilterKey(searchMode), listingSortFilter.sortFilterType.key)
                putString(getSortFilterDirectionKey(searchMode), listingSortFilter.direction.key)
                apply()
            }
        }
    }

    override fun clean() {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)?.run {
            with(edit()) {
                // Loops over every mode, so no mode's pair survives clean.
                SearchMode.values().forEach {
                    remove(getSortFilterKey(it))
                    remove(getSortFilterDirectionKey(it))
                }
                apply()
            }
        }
    }

    /**
     * Keys get the enum name as a suffix, e.g. "map_search_default_sort_filter_<name>", so each
     * mode has its own pair of entries.
     */
    private fun getSortFilterKey(pSearchMode: SearchMode) = "${DEFAULT_SORT_FILTER_KEY}_${pSearchMode.name}"
    private fun getSortFilterDirectionKey(pSearchMode: SearchMode) = "${DEFAULT_SORT_FILTER_DIRECTION_KEY}_${pSearchMode.name}"

    companion object {
        private const val DEFAULT_SORT_FILTER_KEY = "map_search_default_sort_filter"
        private const val DEFAULT_SORT_FILTER_DIRECTION_KEY = "map_search_default_sort_filter_direction"
        private const val PREFS_NAME = "defaultListingsSortFilters"
    }
}
