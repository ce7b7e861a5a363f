package com.alsavia.di

import com.alsavia.ui.search.results.map.MapLayerViewModel
import com.alsavia.ui.search.results.map.scools.SchoolsViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin definitions of the map screen. MapLayerViewModel and SchoolsViewModel need the ServiceFactory.
 */
val mapModule = module {
    viewModel { MapLayerViewModel(get()) }
    viewModel { SchoolsViewModel(get()) }
}
