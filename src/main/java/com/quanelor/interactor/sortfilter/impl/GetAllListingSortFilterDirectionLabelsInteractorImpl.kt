/*
 * Asks the local data source for the two direction labels of a sort type and returns them
 * together.
 */
package com.quanelor.interactor.sortfilter.impl

import com.quanelor.data.sortfilter.ListingSortFilterDirectionLabel
import com.quanelor.data.sortfilter.ListingSortFilterType
import com.quanelor.datasource.local.sortfilter.ListingSortFilterDirectionLabelLocalDataSource
import com.quanelor.interactor.sortfilter.GetAllListingSortFilterDirectionLabelsInteractor

/**
 * Both directions of a sort type, ascending first.
 */
class GetAllListingSortFilterDirectionLabelsInteractorImpl(
    private val listingSortFilterDirectionLabelLocalDataSource: ListingSortFilterDirectionLabelLocalDataSource
) : GetAllListingSortFilterDirectionLabelsInteractor {
    /**
     * listOf with two non-null values always gives two items, so callers may index 0 and 1; with
     * ListingSortFilterDirectionLabelLocalDataSourceImpl, a type with nothing stored still yields
     * both items, each with an empty label.
     */
    override fun execute(listingSortFilterType: ListingSortFilterType): List<ListingSortFilterDirectionLabel> =
        listOf(
            listingSortFilterDirectionLabelLocalDataSource.getAscendingLabel(listingSortFilterType),
            listingSortFilterDirectionLabelLocalDataSource.getDescendingLabel(listingSortFilterType)
        )
}
