package com.alsavia.ui.search.results.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quanelor.data.listing.FavoriteStatusType
import com.quanelor.data.listing.ListingSummary
import com.alsavia.data.ShareListingData
import com.alsavia.repository.SearchResultsRepository
import com.alsavia.repository.ShareListingRepository
import kotlinx.coroutines.launch

/**
 * Service calls of the listing list: marking favorites as read and fetching the share content
 * for the selected listings.
 */
class ListingListFragmentViewModel(
    private val context: Context,
    private val searchResultsRepository: SearchResultsRepository,
) : ViewModel() {

    private val _listingPublicEmail = MutableLiveData<ShareListingData>()
    val listingPublicEmail: LiveData<ShareListingData> = _listingPublicEmail

    private val _shareSmsListingData = MutableLiveData<ShareListingData>()
    val shareSmsListingData: LiveData<ShareListingData> = _shareSmsListingData

    private val _error = MutableLiveData<Throwable>()
    val error: LiveData<Throwable> = _error

    fun markFavoriteAsRead(listingIds: List<String>, contactId: String, favoriteStatusType: FavoriteStatusType) {
        viewModelScope.launch {
            try {
                searchResultsRepository.markAsRead(listingIds, contactId, favoriteStatusType)
            } catch (e: Exception) {
                _error.value = e
            }
        }
    }

    fun sendGetListingPublicEmail(listings: List<ListingSummary>) {
        ShareListingRepository(context).getEmailContentForClientAppListing(
            listings.map { it.id }, { _listingPublicEmail.value = it }, { _error.value = it }
        )
    }

    fun sendGetListingPublicSMS(listings: List<ListingSummary>) {
        ShareListingRepository(context).getSmsContentForClientAppListing(
            listings.map { it.id }, { _shareSmsListingData.value = it }, { _error.value = it }
        )
    }

    fun sendGetListingAgentSMS(listings: List<ListingSummary>, language: String) {
        ShareListingRepository(context).getSmsContentForAgentAppListing(
            listings.map { it.id }, language, { _shareSmsListingData.value = it }, { _error.value = it }
        )
    }
}
