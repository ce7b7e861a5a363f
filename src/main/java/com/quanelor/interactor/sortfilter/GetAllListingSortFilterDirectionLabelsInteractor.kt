/*
 * Lists the labelled sort directions a listing sort type offers, for display in the sort filter.
 */
package com.quanelor.interactor.sortfilter

import com.quanelor.data.sortfilter.ListingSortFilterDirectionLabel
import com.quanelor.data.sortfilter.ListingSortFilterType

interface GetAllListingSortFilterDirectionLabelsInteractor {
    fun execute(listingSortFilterType: ListingSortFilterType): List<ListingSortFilterDirectionLabel>
}
