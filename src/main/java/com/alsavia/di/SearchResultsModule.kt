/*
 * Registers the search results favorites view model, wrapping a Koin-resolved dependency in a new
 * SearchResultsRepository for each view model created.
 */
package com.alsavia.di

import com.alsavia.repository.SearchResultsRepository
import com.alsavia.ui.search.results.viewmodel.SearchResultFavoritesViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin definitions of the search results screens.
 */
val searchResultsModule = module {
    viewModel { SearchResultFavoritesViewModel(SearchResultsRepository(get())) }
}
