package com.alsavia.ui.listingInfo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.alsavia.repository.ListingInfoRepository

/**
 * Makes the ListingInfoViewModel of a listing screen opened with [config].
 */
class ListingInfoViewModelFactory(private val config: ListingInfoConfig) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ListingInfoViewModel(config, ListingInfoRepository()) as T
}
