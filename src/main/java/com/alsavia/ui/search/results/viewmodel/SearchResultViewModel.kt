package com.alsavia.ui.search.results.viewmodel

import android.app.Application
import android.content.Context
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quanelor.data.listing.FavoriteStatusType
import com.quanelor.data.search.RememberLastSearchType
import com.quanelor.data.search.SearchMode
import com.quanelor.data.search.results.ListingSearchResults
import com.quanelor.data.search.suggestion.Place
import com.quanelor.data.sortfilter.ListingSortFilter
import com.quanelor.interactor.search.lastsearch.config.GetRememberLastMapSearchTypeInteractor
import com.quanelor.interactor.sortfilter.GetDefaultListingSortFilterInteractor
import com.quanelor.remotedatasource.common.ServiceFactory
import com.alsavia.R
import com.alsavia.repository.SearchResultsRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent

/**
 * One search and its results, shared by SearchResultsFragment and its map and list views.
 *
 * The criteria are the search filters; the viewport and polygon (the "latxlng" strings the map
 * builds) are kept apart from them. In MAP mode the last search is stored so the next map search
 * can start from it.
 */
class SearchResultViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        const val CRITERIA_VIEWPORT = "viewport"
        const val CRITERIA_POLYGON = "polygon"
        const val CRITERIA_CONTACT_ID = "contactId"
        const val CRITERIA_FAVORITE_STATUS_TYPE = "favoriteStatusType"

        private const val LAST_MAP_SEARCH_PREFERENCES = "last_map_search"
        private const val KEY_CRITERIA = "criteria"
        private const val KEY_VIEWPORT = "viewport"
        private const val KEY_POLYGON = "polygon"
    }

    private val repository by lazy { SearchResultsRepository(KoinJavaComponent.get(ServiceFactory::class.java)) }
    private val lastMapSearchPreferences =
        application.getSharedPreferences(LAST_MAP_SEARCH_PREFERENCES, Context.MODE_PRIVATE)

    lateinit var searchMode: SearchMode
        private set
    lateinit var sortFilter: ListingSortFilter
    var criteria: HashMap<String, Any> = HashMap()
        private set

    /** Search parameters that are not filters, such as the compared listings. */
    val extras: HashMap<String, Any> = HashMap()
    var viewport: String? = null
    var polygon: String? = null
    var initialViewport: String? = null
    var place: Place? = null
    var canSaveSearch = false

    /** True when the last results come from new criteria or a new sort, false for a refresh. */
    var isNewSearch = false
        private set
    var filterCount = 0
        private set

    val searchResults = MutableLiveData<ListingSearchResults>()
    val isSearching = MutableLiveData(false)
    val error = MutableLiveData<Throwable>()
    private var searchJob: Job? = null

    val isInitialized: Boolean
        get() = this::searchMode.isInitialized

    val contactId: String?
        get() = criteria[CRITERIA_CONTACT_ID] as String?

    val favoriteStatusType: FavoriteStatusType?
        get() = (criteria[CRITERIA_FAVORITE_STATUS_TYPE] as String?)?.let { FavoriteStatusType.valueOf(it) }

    /**
     * A MAP search starts from the stored last search unless the user asked to always start anew.
     */
    fun init(searchMode: SearchMode, criteria: Map<String, Any>?) {
        this.searchMode = searchMode
        sortFilter = KoinJavaComponent.get(GetDefaultListingSortFilterInteractor::class.java).execute(searchMode)
        if (searchMode == SearchMode.MAP && criteria == null && isLastSearchCriteriaExist() &&
            KoinJavaComponent.get(GetRememberLastMapSearchTypeInteractor::class.java).execute() != RememberLastSearchType.START_WITH_NEW_SEARCH
        ) {
            setCriteria(Gson().fromJson(lastMapSearchPreferences.getString(KEY_CRITERIA, null), object : TypeToken<HashMap<String, Any>>() {}.type))
            viewport = lastMapSearchPreferences.getString(KEY_VIEWPORT, null)
            polygon = lastMapSearchPreferences.getString(KEY_POLYGON, null)
        } else {
            setCriteria(criteria)
            viewport = this.criteria.remove(CRITERIA_VIEWPORT) as String?
            polygon = this.criteria.remove(CRITERIA_POLYGON) as String?
            initialViewport = viewport
        }
    }

    fun setCriteria(criteria: Map<String, Any>?) {
        this.criteria = HashMap(criteria.orEmpty())
        filterCount = this.criteria.keys.count { it != CRITERIA_CONTACT_ID && it != CRITERIA_FAVORITE_STATUS_TYPE }
    }

    /**
     * Runs the search with the current parameters. A search started while another runs replaces
     * it, so only the last one publishes results.
     */
    fun search(isNewSearch: Boolean) {
        searchJob?.cancel()
        isSearching.value = true
        searchJob = viewModelScope.launch {
            try {
                val results = repository.search(searchMode, criteria, extras, viewport, polygon, sortFilter)
                this@SearchResultViewModel.isNewSearch = isNewSearch
                searchResults.value = results
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                error.value = e
            }
            isSearching.value = false
        }
    }

    /**
     * Saves the search through the service with the parameters it runs with.
     */
    fun saveSearch() {
        viewModelScope.launch {
            try {
                repository.saveSearch(searchMode, criteria, extras, viewport, polygon, sortFilter)
                Toast.makeText(getApplication(), R.string.save_search_saved, Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                error.value = e
            }
        }
    }

    /**
     * Adds the listings to the given favorite list, then refreshes the results.
     */
    fun addListingsToFavorites(listingIds: List<String>, favoriteStatusType: FavoriteStatusType) {
        viewModelScope.launch {
            try {
                repository.addToFavorites(listingIds, favoriteStatusType, contactId)
                search(false)
            } catch (e: Exception) {
                error.value = e
            }
        }
    }

    /**
     * Removes the listings from this search's list (the shown favorite list, or the cart), then
     * refreshes the results.
     */
    fun deleteListings(listingIds: List<String>) {
        viewModelScope.launch {
            try {
                repository.deleteListings(searchMode, listingIds, favoriteStatusType, contactId)
                search(false)
            } catch (e: Exception) {
                error.value = e
            }
        }
    }

    fun isLastSearchCriteriaExist(): Boolean = lastMapSearchPreferences.contains(KEY_CRITERIA)

    fun saveLastSearchCriteria() {
        lastMapSearchPreferences.edit()
            .putString(KEY_CRITERIA, Gson().toJson(criteria))
            .putString(KEY_VIEWPORT, viewport)
            .putString(KEY_POLYGON, polygon)
            .apply()
    }

    /**
     * Forgets the stored search and drops its filters and polygon; the current viewport stays.
     */
    fun clearLastMapSearchCriteria() {
        lastMapSearchPreferences.edit().clear().apply()
        setCriteria(null)
        polygon = null
    }
}
