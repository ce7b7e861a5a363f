/*
 * Gives the sort filter a search starts with for a search mode.
 */
package com.quanelor.interactor.sortfilter

import com.quanelor.data.search.SearchMode
import com.quanelor.data.sortfilter.ListingSortFilter

interface GetDefaultListingSortFilterInteractor {
    fun execute(searchMode: SearchMode): ListingSortFilter
}
