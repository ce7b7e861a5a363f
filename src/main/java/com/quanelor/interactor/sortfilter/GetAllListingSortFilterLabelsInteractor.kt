/*
 * Declares the lookup of the sort filter labels offered for a search mode, plus an overload that
 * also adjusts them for a favorite status.
 */
package com.quanelor.interactor.sortfilter

import com.quanelor.data.listing.FavoriteStatusType
import com.quanelor.data.search.SearchMode
import com.quanelor.data.sortfilter.ListingSortFilterLabel

interface GetAllListingSortFilterLabelsInteractor {
    fun execute(searchMode: SearchMode): List<ListingSortFilterLabel>
    fun execute(
        searchMode: SearchMode,
        favoriteStatusType: FavoriteStatusType
    ): List<ListingSortFilterLabel>
}
