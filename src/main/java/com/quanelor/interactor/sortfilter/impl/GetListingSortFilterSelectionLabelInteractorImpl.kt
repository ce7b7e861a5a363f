/*
 * Builds the text shown for a selected sort filter by joining the type's label and the direction's
 * label with a single space. The type label comes from the label data source, and the direction
 * label comes from the direction data source for that sort type. The favorite-status overload
 * differs only in the type part: for SUGGESTED, the English or French added-date label is replaced
 * by the matching date-sent text.
 */
package com.quanelor.interactor.sortfilter.impl

import com.quanelor.data.listing.FavoriteStatusType
import com.quanelor.data.sortfilter.ListingSortFilter
import com.quanelor.data.sortfilter.ListingSortFilterDirection
import com.quanelor.datasource.local.sortfilter.ListingSortFilterDirectionLabelLocalDataSource
import com.quanelor.datasource.local.sortfilter.ListingSortFilterLabelLocalDataSource
import com.quanelor.interactor.sortfilter.GetListingSortFilterSelectionLabelInteractor

class GetListingSortFilterSelectionLabelInteractorImpl(
    private val listingSortFilterLabelLocalDataSource: ListingSortFilterLabelLocalDataSource,
    private val listingSortFilterDirectionLabelLocalDataSource: ListingSortFilterDirectionLabelLocalDataSource
) : GetListingSortFilterSelectionLabelInteractor {
    override fun execute(listingSortFilter: ListingSortFilter): String {
        val sortFilterLabel = getSortFilterLabel(listingSortFilter)
        val directionLabel = getDirectionLabel(listingSortFilter)

        // A type without a stored label gives an empty first part, so the result then starts with
        // the space.
        return "$sortFilterLabel $directionLabel"
    }

    override fun execute(
        listingSortFilter: ListingSortFilter,
        favoriteStatusType: FavoriteStatusType
    ): String {
        val sortFilterLabel = getSortFilterLabel(listingSortFilter, favoriteStatusType)
        val directionLabel = getDirectionLabel(listingSortFilter)
        return "$sortFilterLabel $directionLabel"
    }

    private fun getSortFilterLabel(
        listingSortFilter: ListingSortFilter,
        favoriteStatusType: FavoriteStatusType
    ): String {
        val sortFilterLabel =
            listingSortFilterLabelLocalDataSource.get(listingSortFilter.sortFilterType)
        // A missing label becomes an empty string, so it never matches either added-date constant.
        var sortFilterLabelValue = sortFilterLabel?.label ?: ""
        // Each language maps to its own counterpart: "Added Date" becomes "Date Sent" and "Date
        // d'ajout" becomes "Date d'envoi". Other statuses or labels pass through unchanged.
        if (sortFilterLabelValue == HardCodedLabel.ADDED_DATE && favoriteStatusType == FavoriteStatusType.SUGGESTED) {
            sortFilterLabelValue = HardCodedLabel.DATE_SENT
        } else if (sortFilterLabelValue == HardCodedLabel.ADDED_DAJOUT && favoriteStatusType == FavoriteStatusType.SUGGESTED) {
            sortFilterLabelValue = HardCodedLabel.DATE_DENVOI
        }
        return sortFilterLabelValue
    }

    private fun getSortFilterLabel(
        listingSortFilter: ListingSortFilter,
    ): String {
        val sortFilterLabel =
            listingSortFilterLabelLocalDataSource.get(listingSortFilter.sortFilterType)
        return sortFilterLabel?.label ?: ""
    }
    private fun getDirectionLabel(listingSortFilter: ListingSortFilter): String {
        // Ascending and descending labels are looked up per sort type, so each type can word its
        // directions differently.
        return when (listingSortFilter.direction) {
            is ListingSortFilterDirection.Ascending -> listingSortFilterDirectionLabelLocalDataSource
                .getAscendingLabel(listingSortFilter.sortFilterType)
                .label

            is ListingSortFilterDirection.Descending -> listingSortFilterDirectionLabelLocalDataSource
                .getDescendingLabel(listingSortFilter.sortFilterType)
                .label
        }
    }
}
