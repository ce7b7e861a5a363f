package com.alsavia.ui.search.results.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quanelor.data.listing.FavoriteStatusType
import com.quanelor.data.listing.ListingSummary
import com.quanelor.data.listing.favorite.FavoritesInfo
import com.alsavia.repository.SearchResultsRepository
import kotlinx.coroutines.launch

/**
 * The favorite entries of the shown results, shared by the screens of one activity: the search
 * sets them with its results, and opening a listing reloads that listing's entries.
 */
class SearchResultFavoritesViewModel(private val repository: SearchResultsRepository) : ViewModel() {

    private val _favoritesInfo = MutableLiveData(FavoritesInfo())
    val favoritesInfo: LiveData<FavoritesInfo> = _favoritesInfo

    fun setFavoritesInfo(favoritesInfo: FavoritesInfo) {
        _favoritesInfo.value = favoritesInfo
    }

    /**
     * Replaces the listing's entries with the ones the service has now. A failed load keeps the
     * entries already known.
     */
    fun loadFavoriteStatusType(listing: ListingSummary) {
        viewModelScope.launch {
            val loaded = try {
                repository.getFavoritesInfo(listOf(listing.id))
            } catch (e: Exception) {
                return@launch
            }
            val others = _favoritesInfo.value?.favorites.orEmpty().filter { it.listingId != listing.id }
            _favoritesInfo.value = FavoritesInfo(others + loaded.favorites)
        }
    }

    fun isFavorite(listing: ListingSummary): Boolean =
        _favoritesInfo.value?.favorites.orEmpty().any { it.listingId == listing.id && it.statusName == FavoriteStatusType.FAVORITE }
}
