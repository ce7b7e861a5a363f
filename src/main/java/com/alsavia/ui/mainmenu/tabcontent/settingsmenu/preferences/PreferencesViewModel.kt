/*
 * Holds the preferences screen state as LiveData, each value a private mutable holder exposed
 * read-only. initialize must run first: it reads every preference from an interactor, a data
 * source or SettingsHelper, and until then every value is empty. Each update method writes storage
 * first and only then sets the matching value, so observers see only changes already saved. Values
 * are set with setValue, so these methods must be called on the main thread.
 */
package com.alsavia.ui.mainmenu.tabcontent.settingsmenu.preferences

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quanelor.data.listing.listingstatus.ListingStatus
import com.quanelor.data.search.RememberLastSearchType
import com.quanelor.data.search.SearchMode
import com.quanelor.data.searchresult.ListingListFormat
import com.quanelor.data.sortfilter.DefaultListingSortFilter
import com.quanelor.datasource.local.preferences.ListingListFormatLocalDataSource
import com.quanelor.datasource.local.preferences.SetListingListFormatInteractor
import com.quanelor.datasource.local.sortfilter.ListingSortFilterLocalDataSource
import com.quanelor.interactor.applicationconfig.GetCurrentApplicationConfigInteractor
import com.quanelor.interactor.search.lastsearch.config.GetRememberLastMapSearchTypeInteractor
import com.quanelor.interactor.sortfilter.GetDefaultListingSortFilterInteractor
import com.alsavia.ui.common.SettingsHelper

/**
 * State of the preferences screen. Every change is saved at once, except the down payment, which
 * the screen saves when it pauses.
 */
class PreferencesViewModel(
    private val getDefaultListingSortFilterInteractor: GetDefaultListingSortFilterInteractor,
    private val listingSortFilterLocalDataSource: ListingSortFilterLocalDataSource,
    private val listingListFormatLocalDataSource: ListingListFormatLocalDataSource,
    private val setListingListFormatInteractor: SetListingListFormatInteractor,
    private val getRememberLastMapSearchTypeInteractor: GetRememberLastMapSearchTypeInteractor,
    private val getCurrentApplicationConfigInteractor: GetCurrentApplicationConfigInteractor
) : ViewModel() {

    private val _rememberLastMapSearchType = MutableLiveData<RememberLastSearchType>()
    val rememberLastMapSearchType: LiveData<RememberLastSearchType> = _rememberLastMapSearchType

    private val _defaultSortFilters = MutableLiveData<List<DefaultListingSortFilter>>()
    val defaultSortFilters: LiveData<List<DefaultListingSortFilter>> = _defaultSortFilters

    private val _myListingDefaultStatuses = MutableLiveData<List<ListingStatus>>()
    val myListingDefaultStatuses: LiveData<List<ListingStatus>> = _myListingDefaultStatuses

    private val _teamListingsEnabled = MutableLiveData<Boolean>()
    val teamListingsEnabled: LiveData<Boolean> = _teamListingsEnabled

    private val _useSmallListingList = MutableLiveData<Boolean>()
    val useSmallListingList: LiveData<Boolean> = _useSmallListingList

    private val _defaultDownPayment = MutableLiveData<Double>()
    val defaultDownPayment: LiveData<Double> = _defaultDownPayment

    /**
     * Loads every preference into the state.
     */
    fun initialize() {
        _rememberLastMapSearchType.value = getRememberLastMapSearchTypeInteractor.execute()
        // A free config gets the four client modes and any other config the seven agent modes;
        // each mode is paired with its current default sort filter, in list order.
        val searchModes = if (getCurrentApplicationConfigInteractor.execute().isFree) CLIENT_SORT_FILTER_SEARCH_MODES else AGENT_SORT_FILTER_SEARCH_MODES
        _defaultSortFilters.value = searchModes.map {
            DefaultListingSortFilter(searchMode = it, sortFilter = getDefaultListingSortFilterInteractor.execute(it))
        }
        // Read straight from SettingsHelper, like team listings and down payment, while sort
        // filters and the list format go through injected interactors and data sources.
        _myListingDefaultStatuses.value = SettingsHelper.getMyListingDefaultStatuses()
        _teamListingsEnabled.value = SettingsHelper.isTeamListingsEnabled()
        // True only when the stored format is SMALL; any other format shows as the normal list.
        _useSmallListingList.value = listingListFormatLocalDataSource.get() == ListingListFormat.SMALL
        _defaultDownPayment.value = SettingsHelper.getDefaultDownPayment()
    }

    fun updateRememberLastMapSearchType(type: RememberLastSearchType) {
        SettingsHelper.saveRememberLastMapSearchType(type)
        _rememberLastMapSearchType.value = type
    }

    /**
     * Replaces the entry with the same search mode in place, keeping the order. A mode not in the
     * list is saved but leaves the list as it was, and before initialize the list becomes empty.
     */
    fun updateDefaultFilter(defaultFilter: DefaultListingSortFilter) {
        listingSortFilterLocalDataSource.update(defaultFilter.searchMode, defaultFilter.sortFilter)
        _defaultSortFilters.value = _defaultSortFilters.value.orEmpty().map {
            if (it.searchMode == defaultFilter.searchMode) defaultFilter else it
        }
    }

    fun updateMyListingDefaultStatuses(selection: List<ListingStatus>) {
        SettingsHelper.saveMyListingDefaultStatuses(selection)
        _myListingDefaultStatuses.value = selection
    }

    fun toggleTeamListingEnabled() {
        // A value not yet loaded counts as false, so a first toggle before initialize saves true.
        val enabled = !(_teamListingsEnabled.value ?: false)
        SettingsHelper.saveTeamListingsEnabled(enabled)
        _teamListingsEnabled.value = enabled
    }

    /**
     * Flips the small-list choice: true writes SMALL and false writes NORMAL, through the
     * interactor, while initialize reads the format back from the local data source.
     */
    fun toggleUseOldListingListFeedbackSwitch() {
        val useSmallList = !(_useSmallListingList.value ?: false)
        setListingListFormatInteractor.execute(if (useSmallList) ListingListFormat.SMALL else ListingListFormat.NORMAL)
        _useSmallListingList.value = useSmallList
    }

    /**
     * Saves as soon as it is called; when to call it is up to the screen.
     */
    fun updateDefaultDownPayment(value: Double) {
        SettingsHelper.saveDefaultDownPayment(value)
        _defaultDownPayment.value = value
    }

    companion object {
        /**
         * The search modes whose default sort can be chosen, in the order shown: a free config
         * has no agent modes (my listings, linked listings, hotsheets).
         */
        private val CLIENT_SORT_FILTER_SEARCH_MODES = listOf(
            SearchMode.MAP,
            SearchMode.ADVANCED,
            SearchMode.FAVORITES,
            SearchMode.SAVED_SEARCH,
        )
        /**
         * The seven modes of any config that is not free, with the agent modes placed among the
         * shared ones rather than after them: MY_LISTINGS comes third, before FAVORITES.
         */
        private val AGENT_SORT_FILTER_SEARCH_MODES = listOf(
            SearchMode.MAP,
            SearchMode.ADVANCED,
            SearchMode.MY_LISTINGS,
            SearchMode.FAVORITES,
            SearchMode.LINKED_LISTINGS,
            SearchMode.SAVED_SEARCH,
            SearchMode.HOT_SHEET,
        )
    }
}
