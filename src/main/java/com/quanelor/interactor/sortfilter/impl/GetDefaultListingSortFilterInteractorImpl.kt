/*
 * Chooses the sort filter a search mode starts with. A choice stored in the local data source
 * wins; otherwise a per-mode default is built. Favorites and linked listings default to newest
 * favorite date, instaview to nearest distance, and unlisted modes to lowest price. The five
 * listing-oriented modes depend on the application config. Paid setups sort by newest status
 * change, while free ones pick a date sort from the labels the label interactor offers for that
 * mode.
 */
package com.quanelor.interactor.sortfilter.impl

import com.quanelor.data.search.SearchMode
import com.quanelor.data.sortfilter.ListingSortFilter
import com.quanelor.data.sortfilter.ListingSortFilterDirection
import com.quanelor.data.sortfilter.ListingSortFilterLabel
import com.quanelor.data.sortfilter.ListingSortFilterType
import com.quanelor.datasource.local.sortfilter.ListingSortFilterLocalDataSource
import com.quanelor.interactor.applicationconfig.GetCurrentApplicationConfigInteractor
import com.quanelor.interactor.sortfilter.GetAllListingSortFilterLabelsInteractor
import com.quanelor.interactor.sortfilter.GetDefaultListingSortFilterInteractor

class GetDefaultListingSortFilterInteractorImpl(
    private val listingSortFilterLocalDataSource: ListingSortFilterLocalDataSource,
    private val getAllListingSortFilterLabelsInteractor: GetAllListingSortFilterLabelsInteractor,
    private val getCurrentApplicationConfigInteractor: GetCurrentApplicationConfigInteractor
) : GetDefaultListingSortFilterInteractor {
    override fun execute(searchMode: SearchMode): ListingSortFilter {
        val sortFilter = listingSortFilterLocalDataSource.get(searchMode)

        // A stored filter for the mode is returned as is, and no default is computed.
        if (sortFilter != null) return sortFilter

        return getDefaultSortFilterWhenNotSet(searchMode)
    }

    private fun getDefaultSortFilterWhenNotSet(searchMode: SearchMode): ListingSortFilter {
        return when (searchMode) {
            // Favorites default to descending added date
            SearchMode.FAVORITES, SearchMode.LINKED_LISTINGS -> ListingSortFilter(
                sortFilterType = ListingSortFilterType.FavoriteDate(),
                direction = ListingSortFilterDirection.Descending()
            )

            // These five modes share one rule: isFree selects a label-driven date sort, and
            // otherwise the newest status change comes first.
            SearchMode.MY_LISTINGS, SearchMode.AGENT_LISTINGS, SearchMode.HOT_SHEET , SearchMode.SAVED_SEARCH,  SearchMode.MATRIX_SEARCH-> {
                if (getCurrentApplicationConfigInteractor.execute().isFree)
                    getConsumerSortFilterByDate(searchMode)
                else
                    ListingSortFilter(
                        sortFilterType = ListingSortFilterType.StatusChangeDate(),
                        direction = ListingSortFilterDirection.Descending()
                    )
            }
            // Insta view defaults to ascending distance
            SearchMode.INSTAVIEW -> ListingSortFilter(
                sortFilterType = ListingSortFilterType.Distance(),
                direction = ListingSortFilterDirection.Ascending()
            )
            // Everything else defaults to ascending price
            else -> ListingSortFilter(
                sortFilterType = ListingSortFilterType.Price(),
                direction = ListingSortFilterDirection.Ascending()
            )
        }
    }

    private fun getConsumerSortFilterByDate(searchMode: SearchMode): ListingSortFilter {
        // None of these modes is FAVORITES or LINKED_LISTINGS, so this list already lacks the
        // FavoriteDate label.
        val sortFilters = getAllListingSortFilterLabelsInteractor.execute(searchMode)

        val consumerSortFilterByStatusChangeDate = getConsumerSortFilterByStatusChangeDate(
            sortFilters
        )

        // The preference order is StatusChangeDate descending, then ListingDate descending, then
        // the first offered label ascending. For example, labels [Price, ListingDate] yield
        // ListingDate descending, and [Price, Distance] yield Price ascending.
        if (consumerSortFilterByStatusChangeDate == null) {
            val consumerSortFilterByListingDate = getConsumerSortFilterByListingDate(sortFilters)

            if (consumerSortFilterByListingDate == null) {
                // An empty label list makes sortFilters[0] throw IndexOutOfBoundsException.
                return ListingSortFilter(
                    sortFilterType = sortFilters[0].listingSortFilterType,
                    direction = ListingSortFilterDirection.Ascending()
                )
            }

            return ListingSortFilter(
                sortFilterType = consumerSortFilterByListingDate,
                direction = ListingSortFilterDirection.Descending()
            )
        }

        return ListingSortFilter(
            sortFilterType = consumerSortFilterByStatusChangeDate,
            direction = ListingSortFilterDirection.Descending()
        )
    }

    private fun getConsumerSortFilterByStatusChangeDate(
        sortFilters: List<ListingSortFilterLabel>
    ): ListingSortFilterType? {
        // Matches with == against a new StatusChangeDate instance, so a hit depends on that type's
        // equals; the instance taken from the list is what gets returned.
        return sortFilters
            .map { it.listingSortFilterType }
            .firstOrNull { it == ListingSortFilterType.StatusChangeDate() }
    }

    private fun getConsumerSortFilterByListingDate(
        sortFilters: List<ListingSortFilterLabel>
    ): ListingSortFilterType? {
        return sortFilters
            .map { it.listingSortFilterType }
            .firstOrNull { it == ListingSortFilterType.ListingDate() }
    }
}
