/*
 * Serves ascending and descending labels by scanning a stored list of strings, replaces the whole
 * list on update, and removes it on clean. Every read loads and parses the JSON again, so a label
 * written by update shows on the next get with no reload step.
 */
package com.quanelor.localdatasource.sortfilter

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quanelor.data.sortfilter.ListingSortFilterDirection
import com.quanelor.data.sortfilter.ListingSortFilterDirectionLabel
import com.quanelor.data.sortfilter.ListingSortFilterType
import com.quanelor.datasource.local.sortfilter.ListingSortFilterDirectionLabelLocalDataSource

/**
 * Keeps the direction labels as a JSON list of "typeKey;directionKey;label" strings. A sort type is
 * found by its key; a type or direction with no stored label gets an empty label.
 */
class ListingSortFilterDirectionLabelLocalDataSourceImpl(private val context: Context) :
    ListingSortFilterDirectionLabelLocalDataSource {

    override fun getAscendingLabel(listingSortFilterType: ListingSortFilterType): ListingSortFilterDirectionLabel =
        getLabel(listingSortFilterType, ListingSortFilterDirection.Ascending())

    override fun getDescendingLabel(listingSortFilterType: ListingSortFilterType): ListingSortFilterDirectionLabel =
        getLabel(listingSortFilterType, ListingSortFilterDirection.Descending())

    private fun getLabel(listingSortFilterType: ListingSortFilterType, direction: ListingSortFilterDirection): ListingSortFilterDirectionLabel {
        // The split limit of 3 keeps any ';' inside the label, e.g. "p;a;Low; high" gives the
        // label "Low; high"; if a type and direction pair occurs twice, the first entry wins.
        val label = getSerializedList()
            .map { it.split(";", limit = 3) }
            .firstOrNull { it[0] == listingSortFilterType.key && it[1] == direction.key }
            ?.get(2)
        return ListingSortFilterDirectionLabel(direction, label ?: "")
    }

    private fun getSerializedList(): List<String> {
        val preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // With no stored JSON, before any update or after clean(), the list is empty, so every
        // label comes back empty.
        return when (val json = preferences.getString(DIRECTION_LABELS_KEY, null)) {
            null -> emptyList()
            else -> Gson().fromJson(json, object : TypeToken<List<String>>() {}.type)
        }
    }

    override fun update(directionLabels: Map<ListingSortFilterType, List<ListingSortFilterDirectionLabel>>) {
        // Each label becomes one "typeKey;directionKey;label" string. The new list replaces the
        // old one entirely, so a type left out of the map loses its labels.
        val serializedList = directionLabels.flatMap { (type, labels) ->
            labels.map { "${type.key};${it.listingSortFilterDirection.key};${it.label}" }
        }
        val preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        with(preferences.edit()) {
            putString(DIRECTION_LABELS_KEY, Gson().toJson(serializedList))
            apply()
        }
    }

    override fun clean() {
        val preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        with(preferences.edit()) {
            remove(DIRECTION_LABELS_KEY)
            apply()
        }
    }

    companion object {
        private const val DIRECTION_LABELS_KEY = "listing_sort_filter_direction_labels"
        private const val PREFS_NAME = "listingSortFilters"
    }
}
