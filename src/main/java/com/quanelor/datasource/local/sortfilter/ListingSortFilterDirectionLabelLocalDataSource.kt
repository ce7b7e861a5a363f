package com.quanelor.datasource.local.sortfilter

import com.quanelor.data.sortfilter.ListingSortFilterDirectionLabel
import com.quanelor.data.sortfilter.ListingSortFilterType

/**
 * The direction texts of each sort type, e.g. "Lowest first"/"Highest first" for price.
 */
interface ListingSortFilterDirectionLabelLocalDataSource {
    fun getAscendingLabel(listingSortFilterType: ListingSortFilterType): ListingSortFilterDirectionLabel
    fun getDescendingLabel(listingSortFilterType: ListingSortFilterType): ListingSortFilterDirectionLabel

    /**
     * Replaces every stored direction label with the given ones, listed per sort type.
     */
    fun update(directionLabels: Map<ListingSortFilterType, List<ListingSortFilterDirectionLabel>>)
    fun clean()
}
