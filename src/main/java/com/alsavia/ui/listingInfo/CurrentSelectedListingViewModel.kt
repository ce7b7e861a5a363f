package com.alsavia.ui.listingInfo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quanelor.data.listing.ListingSummary

/**
 * The listing shown in the listing sheet, shared by the host activity and its fragments; null
 * while no listing is shown.
 */
class CurrentSelectedListingViewModel : ViewModel() {
    private val _selectedListing = MutableLiveData<ListingSummary?>()
    val selectedListing: LiveData<ListingSummary?> = _selectedListing

    fun selectListing(listing: ListingSummary) {
        _selectedListing.value = listing
    }

    fun unselectListing() {
        _selectedListing.value = null
    }
}
