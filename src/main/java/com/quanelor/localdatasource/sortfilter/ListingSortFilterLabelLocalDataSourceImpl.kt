/*
 * Persists sort filter labels as a JSON array of strings in a private SharedPreferences file.
 * update encodes each label as a semicolon-separated string whose first field names the type's
 * subclass. getAll decodes the array and rebuilds each type from that field and the stored key,
 * and get searches the decoded list. After clean removes the stored entry, getAll returns an empty
 * list.
 */
package com.quanelor.localdatasource.sortfilter

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quanelor.data.sortfilter.ListingSortFilterLabel
import com.quanelor.data.sortfilter.ListingSortFilterType
import com.quanelor.datasource.local.sortfilter.ListingSortFilterLabelLocalDataSource

class ListingSortFilterLabelLocalDataSourceImpl(private val context: Context) : ListingSortFilterLabelLocalDataSource {

    /**
     * Reads and parses the whole stored list on every call and returns the first label whose type
     * equals the requested one, or null.
     */
    override fun get(listingSortFilterType: ListingSortFilterType): ListingSortFilterLabel? = getAll().firstOrNull { it.listingSortFilterType == listingSortFilterType }

    override fun getAll(): List<ListingSortFilterLabel> {
        val preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return when (val json = preferences.getString(SORT_FILTERS_KEY, null)) {
            // Nothing has been stored yet, or clean has removed it.
            null -> emptyList()
            else -> {
                val type = object : TypeToken<List<String>>() {}.type
                val serializedList: List<String> = Gson().fromJson(json, type)
                deserializeList(serializedList)
            }
        }
    }

    override fun update(sortFilterLabels: List<ListingSortFilterLabel>) {
        // Replaces the whole previous list; apply updates the in-memory preferences at once and
        // writes them to disk in the background.
        Gson().toJson(getSerializableList(sortFilterLabels))?.run {
            val preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            with(preferences.edit()) {
                putString(SORT_FILTERS_KEY, this@run)
                apply()
            }
        }
    }

    // Each label is stored as "prettyName;key;label".
    private fun getSerializableList(sortFilterLabels: List<ListingSortFilterLabel>) =
        sortFilterLabels.map { "${getPrettyName(it.listingSortFilterType)};${it.listingSortFilterType.key};${it.label}" }

    /**
     * Other is written as "Other" followed by its key, so key "foo" becomes "Otherfoo;foo;…". On
     * read, "Otherfoo" matches no known name and decodes back to Other("foo").
     */
    private fun getPrettyName(sortFilterType: ListingSortFilterType): String =
        when (sortFilterType) {
            is ListingSortFilterType.Price -> PRETTY_NAME_PRICE
            is ListingSortFilterType.Address -> PRETTY_NAME_ADDRESS
            is ListingSortFilterType.LivingArea -> PRETTY_NAME_LIVING_AREA
            is ListingSortFilterType.StatusChangeDate -> PRETTY_NAME_STATUS_CHANGE_DATE
            is ListingSortFilterType.ListingDate -> PRETTY_NAME_LISTING_DATE
            is ListingSortFilterType.Distance -> PRETTY_NAME_DISTANCE
            is ListingSortFilterType.FavoriteDate -> PRETTY_NAME_FAVORITE_DATE
            is ListingSortFilterType.Other -> "$PRETTY_NAME_OTHER${sortFilterType.key}"
        }

    private fun deserializeList(serializedList: List<String>): List<ListingSortFilterLabel> =
        serializedList.map { item ->
            item.split(";").let {
                // Field 0 selects the type, field 1 is its key and field 2 is the label text.
                ListingSortFilterLabel(fromPrettyName(it[0], it[1]), it[2])
            }
        }

    /**
     * The stored key is passed to each type, so a type read back carries the key it was written
     * with, not a default one.
     */
    private fun fromPrettyName(prettyName: String, key: String): ListingSortFilterType =
        when (prettyName) {
            PRETTY_NAME_PRICE -> ListingSortFilterType.Price(key)
            PRETTY_NAME_ADDRESS -> ListingSortFilterType.Address(key)
            PRETTY_NAME_LIVING_AREA -> ListingSortFilterType.LivingArea(key)
            PRETTY_NAME_STATUS_CHANGE_DATE -> ListingSortFilterType.StatusChangeDate(key)
            PRETTY_NAME_LISTING_DATE -> ListingSortFilterType.ListingDate(key)
            PRETTY_NAME_DISTANCE -> ListingSortFilterType.Distance(key)
            PRETTY_NAME_FAVORITE_DATE -> ListingSortFilterType.FavoriteDate(key)
            else -> ListingSortFilterType.Other(key)
        }

    /**
     * Removes only the labels entry from this preferences file.
     */
    override fun clean() {
        val preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        with(preferences.edit()) {
            remove(SORT_FILTERS_KEY)
            apply()
        }
    }

    companion object {
        private const val PRETTY_NAME_PRICE = "Price"
        private const val PRETTY_NAME_ADDRESS = "Address"
        private const val PRETTY_NAME_LIVING_AREA = "LivingArea"
        private const val PRETTY_NAME_STATUS_CHANGE_DATE = "StatusChangeDate"
        private const val PRETTY_NAME_LISTING_DATE = "ListingDate"
        private const val PRETTY_NAME_DISTANCE = "Distance"
        private const val PRETTY_NAME_FAVORITE_DATE = "FavoriteDate"
        private const val PRETTY_NAME_OTHER = "Other"
        /**
         * Preference key under which the JSON array of encoded labels is stored.
         */
        private const val SORT_FILTERS_KEY = "listing_sort_filter_labels"
        private const val PREFS_NAME = "listingSortFilters"
    }
}
