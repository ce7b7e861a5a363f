package com.alsavia.di

import com.alsavia.ui.listingInfo.CurrentSelectedListingViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin definitions of the listing screen.
 */
val listingInfoModule = module {
    viewModel { CurrentSelectedListingViewModel() }
}
