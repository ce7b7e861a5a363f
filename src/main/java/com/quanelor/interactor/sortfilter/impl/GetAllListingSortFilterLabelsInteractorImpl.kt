/*
 * Loads every sort filter label from the local data source and adjusts the list for the search
 * mode. Outside FAVORITES and LINKED_LISTINGS, the FavoriteDate label is dropped. For suggested
 * linked listings, that label's text is swapped for a date-sent label in the current language. The
 * two-argument execute calls the one-argument one first, so filtering always runs before renaming.
 * Other modes always get a copy, while the two favorite modes get the data source's list unless it
 * is renamed.
 */
package com.quanelor.interactor.sortfilter.impl

import com.quanelor.data.listing.FavoriteStatusType
import com.quanelor.data.search.SearchMode
import com.quanelor.data.sortfilter.ListingSortFilterLabel
import com.quanelor.data.sortfilter.ListingSortFilterType
import com.quanelor.datasource.local.sortfilter.ListingSortFilterLabelLocalDataSource
import com.quanelor.interactor.language.GetCurrentLanguageInteractor
import com.quanelor.interactor.sortfilter.GetAllListingSortFilterLabelsInteractor

class GetAllListingSortFilterLabelsInteractorImpl(
    private val listingSortFilterLabelLocalDataSource: ListingSortFilterLabelLocalDataSource,
    private val getCurrentLanguageInteractor: GetCurrentLanguageInteractor
) : GetAllListingSortFilterLabelsInteractor {
    override fun execute(searchMode: SearchMode): List<ListingSortFilterLabel> {
        val sortFilterLabels = listingSortFilterLabelLocalDataSource.getAll()

        // Only FAVORITES and LINKED_LISTINGS keep the favorite-date sort; every other mode works
        // on a mutable copy with it removed.
        if (!listOf(SearchMode.FAVORITES, SearchMode.LINKED_LISTINGS).contains(searchMode)) {
            val filterLabels = sortFilterLabels.toMutableList()
            // Only the first FavoriteDate label is removed, and a list without one comes back as
            // an unchanged copy.
            val favoriteSpecificFilter = filterLabels
                .firstOrNull { it.listingSortFilterType is ListingSortFilterType.FavoriteDate }

            if (favoriteSpecificFilter != null) {
                filterLabels.remove(favoriteSpecificFilter)
            }

            return filterLabels
        }

        return sortFilterLabels
    }

    override fun execute(
        searchMode: SearchMode,
        favoriteStatusType: FavoriteStatusType
    ): List<ListingSortFilterLabel> {
        val sortFilterLabels = execute(searchMode)

        // Renaming applies only to LINKED_LISTINGS with SUGGESTED status; for example, FAVORITES
        // with SUGGESTED returns the labels untouched.
        if (isNotSuggested(searchMode, favoriteStatusType)) return sortFilterLabels

        val favoriteDateLabel = sortFilterLabels
            .firstOrNull { it.listingSortFilterType is ListingSortFilterType.FavoriteDate }

        if (favoriteDateLabel != null) {
            return renameLabel(
                sortFilterLabels,
                favoriteDateLabel
            )
        }

        return sortFilterLabels
    }

    private fun renameLabel(
        sortFilterLabels: List<ListingSortFilterLabel>,
        favoriteSpecificFilter: ListingSortFilterLabel
    ): List<ListingSortFilterLabel> {
        val filterLabels = sortFilterLabels.toMutableList()
        // The position is read before removal so the replacement lands in the same slot. indexOf
        // and remove both match by data-class equality, and the label is found because it was
        // taken from this same list.
        val index = filterLabels.indexOf(favoriteSpecificFilter)
        filterLabels.remove(favoriteSpecificFilter)

        // The FavoriteDate type is kept and only the text changes.
        val dateSentLabel = ListingSortFilterLabel(
            favoriteSpecificFilter.listingSortFilterType,
            label = getDateSent()
        )

        filterLabels.add(index, dateSentLabel)

        return filterLabels
    }

    private fun getDateSent(): String {
        // The language key "en" yields the English text, and any other language gets the French
        // one.
        return if (getCurrentLanguageInteractor.execute().key == "en") HardCodedLabel.DATE_SENT else HardCodedLabel.DATE_DENVOI
    }

    private fun isNotSuggested(
        searchMode: SearchMode,
        favoriteStatusType: FavoriteStatusType
    ): Boolean {
        return !(searchMode == SearchMode.LINKED_LISTINGS && favoriteStatusType == FavoriteStatusType.SUGGESTED)
    }
}
