/*
 * Declares how a chosen sort filter becomes one display string, optionally adjusted for a favorite
 * status.
 */
package com.quanelor.interactor.sortfilter

import com.quanelor.data.listing.FavoriteStatusType
import com.quanelor.data.sortfilter.ListingSortFilter

interface GetListingSortFilterSelectionLabelInteractor {
    fun execute(listingSortFilter: ListingSortFilter): String
    fun execute(
        listingSortFilter: ListingSortFilter,
        favoriteStatusType: FavoriteStatusType
    ): String
}
