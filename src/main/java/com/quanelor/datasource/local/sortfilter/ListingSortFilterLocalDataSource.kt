/*
 * Keeps a ListingSortFilter per SearchMode, read with a nullable get, written with update and
 * dropped by clean.
 */
package com.quanelor.datasource.local.sortfilter

import com.quanelor.data.search.SearchMode
import com.quanelor.data.sortfilter.ListingSortFilter

interface ListingSortFilterLocalDataSource {
    fun get(searchMode: SearchMode): ListingSortFilter?
    fun update(searchMode: SearchMode, listingSortFilter: ListingSortFilter)
    fun clean()
}
