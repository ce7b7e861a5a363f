/*
 * Keeps the labels of sort types locally: one is read by type as a nullable result, all can be
 * listed, updated from a list, or cleared.
 */
package com.quanelor.datasource.local.sortfilter

import com.quanelor.data.sortfilter.ListingSortFilterLabel
import com.quanelor.data.sortfilter.ListingSortFilterType

interface ListingSortFilterLabelLocalDataSource {
    fun get(listingSortFilterType: ListingSortFilterType): ListingSortFilterLabel?
    fun getAll(): List<ListingSortFilterLabel>
    fun update(sortFilterLabels: List<ListingSortFilterLabel>)
    fun clean()
}
