/*
 * Reads the arguments into a fragment-scoped SearchResultViewModel once, then shows a map page and
 * a list page as child fragments of a ViewPager. Each result the view model posts goes to every
 * page that has a view. A lifecycle callback gives pages created later the last result. The pages
 * call back through their listener interfaces to move the viewport, draw or clear a polygon, sort,
 * refine or clear criteria, and most of these end in viewModel.search. Location access goes
 * through a LocationPermissionController, with the waiting listener held until the permission
 * result arrives.
 */
package com.alsavia.ui.search.results

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.viewModels
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.quanelor.data.hotsheet.HotsheetType
import com.quanelor.data.listing.FavoriteStatusType
import com.quanelor.data.listing.ListingSummary
import com.quanelor.data.search.SearchMode
import com.quanelor.data.search.results.ListingSearchResults
import com.quanelor.data.search.suggestion.Place
import com.quanelor.data.sortfilter.ListingSortFilter
import com.quanelor.remotedatasource.common.RemoteServiceUtil
import com.alsavia.DefaultApp
import com.alsavia.R
import com.alsavia.data.SavedSearch
import com.alsavia.permission.LocationPermissionController
import com.alsavia.permission.PermissionResult
import com.alsavia.ui.ListingBottomSheetActivity
import com.alsavia.ui.common.OnBackPressListener
import com.alsavia.ui.search.results.list.ListingListFragment
import com.alsavia.ui.search.results.map.MapFragment
import com.alsavia.ui.search.results.viewmodel.SearchResultFavoritesViewModel
import com.alsavia.ui.search.results.viewmodel.SearchResultViewModel
import com.alsavia.ui.utils.UIUtil
import com.alsavia.ui.utils.dialog.ErrorDialogs
import com.alsavia.ui.utils.location.LocationUtils
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Holds one search (SearchResultViewModel) and shows its results on two pages, the map and the
 * list. Both pages report to this fragment, which runs the searches and hands them each result.
 */
class SearchResultsFragment : Fragment(), MapFragment.OnFragmentEventListener, OnBackPressListener {

    /**
     * Every overload builds on newInstance(searchMode, criteria) and adds one more argument. For
     * example, a saved search passes its criteria and also stores the saved search itself.
     */
    companion object {
        private const val REQUEST_CODE_PERMISSIONS_SETTINGS_LOCATION = 51
        private const val MAP_PAGE = 0
        private const val LIST_PAGE = 1

        @JvmStatic
        fun newInstance(searchMode: SearchMode): SearchResultsFragment = newInstance(searchMode, null)

        @JvmStatic
        fun newInstance(searchMode: SearchMode, criteria: Map<String, Any>?): SearchResultsFragment =
            SearchResultsFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ArgumentKey.VIEWMODE.key, searchMode)
                    // The map is copied into a HashMap so the Bundle holds a Serializable value.
                    // Null criteria leave the key out, which initSearch reads back as null.
                    criteria?.let { putSerializable(ArgumentKey.CRITERIA.key, HashMap(it)) }
                }
            }

        @JvmStatic
        fun newInstance(searchMode: SearchMode, savedSearch: SavedSearch): SearchResultsFragment =
            newInstance(searchMode, savedSearch.criteria).apply {
                requireArguments().putSerializable(ArgumentKey.SAVED_SEARCH.key, savedSearch)
            }

        @JvmStatic
        fun newInstance(searchMode: SearchMode, criteria: Map<String, Any>?, actionBarTitle: String?): SearchResultsFragment =
            newInstance(searchMode, criteria).apply {
                // Applied to the action bar in onViewCreated, and only when it is not null.
                requireArguments().putString(ArgumentKey.ACTIONBAR_TITLE.key, actionBarTitle)
            }

        @JvmStatic
        fun newInstance(searchMode: SearchMode, criteria: Map<String, Any>?, hotsheetType: HotsheetType): SearchResultsFragment =
            newInstance(searchMode, criteria).apply {
                // initSearch moves this into viewModel.extras under "hotsheetType".
                requireArguments().putSerializable(ArgumentKey.HOTSHEET_TYPE.key, hotsheetType)
            }

        @JvmStatic
        fun newInstance(searchMode: SearchMode, actionBarTitle: String?, listingId: String?, comparableListingsIds: List<String>?): SearchResultsFragment =
            newInstance(searchMode, null, actionBarTitle).apply {
                // These become the "listingId" and "listingIds" extras. A null list of comparable
                // ids leaves its key out.
                requireArguments().putString(ArgumentKey.LISTING_ID.key, listingId)
                comparableListingsIds?.let { requireArguments().putStringArrayList(ArgumentKey.COMPARABLE_LISTINGS_IDS.key, ArrayList(it)) }
            }
    }

    /**
     * Keys of the fragment's arguments. VIEWMODE must be present, since initSearch casts its value
     * without a null check.
     */
    enum class ArgumentKey(val key: String) {
        VIEWMODE("vm"),
        CRITERIA("criteria"),
        SAVED_SEARCH("savedSearch"),
        ACTIONBAR_TITLE("actionBarTitle"),
        HOTSHEET_TYPE("hotsheetType"),
        LISTING_ID("listingId"),
        COMPARABLE_LISTINGS_IDS("comparableListingsIds")
    }

    /**
     * Called once the location can be used, right away or after the permission is granted.
     */
    fun interface OnActivateLocationUpdateListener {
        fun onActivateLocationUpdate()
    }

    /**
     * viewModels() scopes the instance to this fragment. Pages reach it through
     * SearchResultsBaseFragment.getSearchResultViewModel, whose owner is this parent fragment.
     */
    private val viewModel: SearchResultViewModel by viewModels()
    /**
     * Shared with the activity through Koin, so other screens of the same activity see the
     * favorites info pushed here.
     */
    private val favoritesViewModel: SearchResultFavoritesViewModel by sharedViewModel()
    private lateinit var locationPermissionController: LocationPermissionController
    /**
     * Set only while a permission request is open. It is cleared on every result, so each listener
     * runs at most once.
     */
    private var pendingLocationUpdateListener: OnActivateLocationUpdateListener? = null
    private var currentView: SearchResultsBaseFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model outlives a recreated fragment. The arguments are therefore read, and the
        // first search run, only once per view model.
        if (!viewModel.isInitialized) {
            initSearch(requireArguments())
        }

        locationPermissionController = LocationPermissionController(
            requireActivity(),
            R.string.permissions_location_rationale,
            R.string.permissions_location_rationale_when_dont_ask_again,
            R.string.permissions_location_unavailable_feature,
            REQUEST_CODE_PERMISSIONS_SETTINGS_LOCATION
        )
        // Tied to the fragment's lifecycle, not the view's, so a result that arrives while the
        // view is gone is still handled.
        locationPermissionController.permissionResult.observe(this) { result ->
            if (result == PermissionResult.GRANTED) {
                pendingLocationUpdateListener?.onActivateLocationUpdate()
            }
            pendingLocationUpdateListener = null
        }

        // A page whose view is (re)created gets the current results right away.
        childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            // Registered with recursive false, so only direct children (the map and list pages)
            // are seen, not fragments nested inside them.
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                val results = viewModel.searchResults.value
                // Before the first result the value is null and nothing is pushed; the observer in
                // onViewCreated delivers it later.
                if (f is SearchResultsBaseFragment && results != null) {
                    notifyResults(f, results)
                }
            }
        }, false)
    }

    /**
     * A MAP search with no viewport of its own starts on the board's area, which the map shows
     * first; the map then searches each viewport it moves to.
     */
    private fun initSearch(args: Bundle) {
        // CRITERIA may be absent and then reaches init as null.
        viewModel.init(
            args.getSerializable(ArgumentKey.VIEWMODE.key) as SearchMode,
            @Suppress("UNCHECKED_CAST") (args.getSerializable(ArgumentKey.CRITERIA.key) as HashMap<String, Any>?)
        )
        // Extra parameters for the search go into extras only when present in the arguments.
        args.getString(ArgumentKey.LISTING_ID.key)?.let { viewModel.extras["listingId"] = it }
        args.getStringArrayList(ArgumentKey.COMPARABLE_LISTINGS_IDS.key)?.let { viewModel.extras["listingIds"] = it }
        args.getSerializable(ArgumentKey.HOTSHEET_TYPE.key)?.let { viewModel.extras["hotsheetType"] = it }
        if (viewModel.searchMode == SearchMode.MAP && viewModel.viewport == null) {
            viewModel.viewport = RemoteServiceUtil.getViewPort(DefaultApp.getViewPortBoard())
        }
        viewModel.search(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.search_results_frag, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without the title argument, the action bar title is left unchanged.
        requireArguments().getString(ArgumentKey.ACTIONBAR_TITLE.key)?.let { UIUtil.setActionBarTitle(activity, it) }

        val viewPager = view.findViewById<ViewPager>(R.id.searchResultsViewPager)
        viewPager.adapter = SearchResultsPagerAdapter()
        view.findViewById<TabLayout>(R.id.searchResultsTabLayout).setupWithViewPager(viewPager)
        // Only on first creation: a FAVORITES search, for example, opens on the list, while MAP
        // opens on the map. A restored fragment keeps the page the ViewPager restored.
        if (savedInstanceState == null && viewModel.searchMode != SearchMode.MAP) {
            viewPager.currentItem = LIST_PAGE
        }

        // Updating the shared favorites info here is what onHiddenChanged later compares against.
        viewModel.searchResults.observe(viewLifecycleOwner) { results ->
            favoritesViewModel.setFavoritesInfo(results.favoritesInfo)
            resultViews().forEach { notifyResults(it, results) }
        }
        viewModel.isSearching.observe(viewLifecycleOwner) { isSearching ->
            resultViews().forEach { it.notifyLoading(isSearching) }
        }
        // LiveData hands its last value to each new observer. Resetting it to null keeps a
        // recreated view from showing the same error again.
        viewModel.error.observe(viewLifecycleOwner) { error ->
            if (error != null) {
                ErrorDialogs.showErrorDialog(error)
                viewModel.error.value = null
            }
        }
    }

    /**
     * Pages without a view cannot draw, so they are skipped; the lifecycle callback feeds them
     * when their view returns.
     */
    private fun resultViews(): List<SearchResultsBaseFragment> =
        childFragmentManager.fragments.filterIsInstance<SearchResultsBaseFragment>().filter { it.view != null }

    /**
     * The field is set before the call so that implementations can read it.
     */
    private fun notifyResults(view: SearchResultsBaseFragment, results: ListingSearchResults) {
        view.searchResults = results
        view.notifyListingsSearchResultsChanged(results)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every request code is passed to the controller, which was built with
        // REQUEST_CODE_PERMISSIONS_SETTINGS_LOCATION.
        locationPermissionController.onActivityResult(requestCode)
    }

    /**
     * A favorites tab shown again searches anew when the favorites changed meanwhile, in another tab or
     * the listing sheet: the shared favorites info then differs from the one of its results.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // With no results yet the right side is null, so any non-null shared info triggers a
        // search.
        if (!hidden && viewModel.searchMode == SearchMode.FAVORITES && favoritesViewModel.favoritesInfo.value != viewModel.searchResults.value?.favoritesInfo) {
            viewModel.search(false)
        }
    }

    /**
     * Back first closes the listing shown in the bottom sheet.
     */
    override fun onBackPressed(): Boolean =
        (activity as? ListingBottomSheetActivity)?.processBottomSheetOnBackPressed() ?: false

    // SearchResultsBaseFragment.OnFragmentEventListener

    override fun onScrollSearchResults() {
    }

    override fun openListingView(listing: ListingSummary, openStartState: ListingOpenStartState) {
        // Before the first result, tapping does nothing. The activity must implement
        // ShowListingHandler, or the cast throws.
        val results = viewModel.searchResults.value ?: return
        (requireActivity() as ShowListingHandler).showListing(
            viewModel.searchMode, listing, results.listings, results.favoriteStatusType,
            results.favoritesInfo, viewModel.contactId, openStartState
        )
    }

    override fun getContactId(): String? = viewModel.contactId

    override fun getFavoriteStatusType(): FavoriteStatusType? = viewModel.favoriteStatusType

    override fun getViewMode(): SearchMode = viewModel.searchMode

    override fun getSortFilter(): ListingSortFilter = viewModel.sortFilter

    override fun setSortFilter(sortFilter: ListingSortFilter, sendToServer: Boolean) {
        // Without a last known location, the location extra keeps whatever value it had before.
        viewModel.sortFilter = sortFilter
        // The service measures a distance sort from the device's location.
        getCurrentUserLocation()?.let { viewModel.extras["location"] = RemoteServiceUtil.getLatLngString(it.latitude, it.longitude) }
        // When sendToServer is false, the new sort is only stored in the view model.
        if (sendToServer) {
            viewModel.search(true)
        }
    }

    override fun setCurrentView(view: SearchResultsBaseFragment) {
        currentView = view
    }

    override fun saveSearch() {
        viewModel.saveSearch()
    }

    override fun canSaveSearch(): Boolean = viewModel.canSaveSearch

    override fun setCanSaveSearch(canSave: Boolean) {
        viewModel.canSaveSearch = canSave
    }

    /**
     * The search's criteria as "name=value" lines to edit; OK searches again with the edited ones.
     */
    override fun onRefineClicked() {
        val input = EditText(requireContext()).apply {
            setHint(R.string.search_results_refine_hint)
            // One line per entry: criteria {beds=2, city=Paris} become "beds=2" and "city=Paris".
            setText(viewModel.criteria.entries.joinToString("\n") { "${it.key}=${it.value}" })
        }
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.search_results_map_menu_refine)
            .setView(input)
            .setPositiveButton(R.string.common_ok) { _, _ ->
                viewModel.setCriteria(input.text.lines().filter { '=' in it }.associate { it.substringBefore('=').trim() to it.substringAfter('=').trim() })
                // Pages get the new filter count before the search starts.
                resultViews().forEach { it.onFilterCountChanged(viewModel.filterCount) }
                viewModel.search(true)
            }
            .setNegativeButton(R.string.common_cancel, null)
            .show()
    }

    override fun isRefinedSearchResultMenuEnable(): Boolean = true

    override fun onRefreshBadges() {
    }

    /**
     * @return the ids of the shown listings that are unread in the shown favorite list
     */
    override fun onMarkAllAsReadClicked(): List<String> {
        // Example: results A, B and C where only B is unread in the shown favorite list return
        // [B's id]. Before any result the list is empty.
        val results = viewModel.searchResults.value ?: return emptyList()
        return results.listings.filter { results.favoritesInfo.isUnread(it.id, results.favoriteStatusType) }.map { it.id }
    }

    override fun addListingsToFavorites(listings: List<ListingSummary>, favoriteStatusType: FavoriteStatusType) {
        viewModel.addListingsToFavorites(listings.map { it.id }, favoriteStatusType)
    }

    override fun deleteSelectedListings(listings: List<ListingSummary>) {
        viewModel.deleteListings(listings.map { it.id })
    }

    /**
     * False both before the first value and while no search runs.
     */
    override fun isSearching(): Boolean = viewModel.isSearching.value == true

    override fun getCurrentUserLocation(): LatLng? =
        LocationUtils.getLastKnownLocation(requireActivity(), false)?.let { LatLng(it.latitude, it.longitude) }

    override fun requestLocationPermissionOrActivateLocationUpdate(forceRequest: Boolean, listener: OnActivateLocationUpdateListener) {
        // When access is already granted, the listener runs at once. Otherwise a second call
        // before the result replaces the waiting listener, so only the latest one runs.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            listener.onActivateLocationUpdate()
        } else {
            pendingLocationUpdateListener = listener
            locationPermissionController.askPermission()
        }
    }

    // MapFragment.OnFragmentEventListener

    override fun getInitialCriteriaViewport(): String? = viewModel.initialViewport

    override fun getLastSearchCriteriaViewport(): String? = viewModel.viewport

    override fun setInitialViewportInSearchCriteria(viewport: String) {
        viewModel.initialViewport = viewport
    }

    override fun updateViewPort(viewportString: String, isSearch: Boolean) {
        // The viewport is stored even when isSearch is false, so the next search, or
        // getLastSearchCriteriaViewport, uses it.
        viewModel.viewport = viewportString
        if (isSearch) {
            viewModel.search(false)
        }
    }

    override fun updatePolygon(viewportString: String, polygonPoints: String) {
        viewModel.viewport = viewportString
        viewModel.polygon = polygonPoints
        // Unlike the viewport and clear calls, a new polygon always searches.
        viewModel.search(false)
    }

    override fun clearPolygon(viewportString: String, isSearch: Boolean) {
        viewModel.viewport = viewportString
        // The polygon is dropped even when no search follows.
        viewModel.polygon = null
        if (isSearch) {
            viewModel.search(false)
        }
    }

    /**
     * Lists the listings at one address (their ids); the one picked opens.
     */
    override fun openMultiListingView(multilistingKeys: List<String>) {
        // Keeps the order of the current results, not of multilistingKeys. Ids not in the current
        // results are left out.
        val listings = viewModel.searchResults.value?.listings.orEmpty().filter { it.id in multilistingKeys }
        MaterialAlertDialogBuilder(requireContext())
            .setItems(listings.map { with(it.address) { "$streetNumber $streetName $unitNumber".trim() } }.toTypedArray()) { _, which ->
                openListingView(listings[which], ListingOpenStartState.HALF_OPEN)
            }
            .show()
    }

    /**
     * A search without a viewport is framed around its results.
     */
    override fun mustRecenterToSeeAllMarkersOnMap(): Boolean = viewModel.viewport == null

    /**
     * Read by the map, which clears it through clearPlaceSelection.
     */
    override fun getPlaceSelection(): Place? = viewModel.place

    override fun clearPlaceSelection() {
        viewModel.place = null
    }

    /**
     * The visible area is too large to search: until new results come, the search is not saved.
     */
    override fun notifyAreaTooLarge() {
        viewModel.canSaveSearch = false
    }

    override fun getPolygonCriteria(): String? = viewModel.polygon

    /**
     * Drops the stored search's filters and polygon and searches the current viewport again.
     */
    override fun clearLastMapSearchCriteria() {
        viewModel.clearLastMapSearchCriteria()
        // Same order as in onRefineClicked: pages get the new filter count, then the search runs.
        resultViews().forEach { it.onFilterCountChanged(viewModel.filterCount) }
        viewModel.search(true)
    }

    override fun isLastSearchCriteriaExist(): Boolean = viewModel.isLastSearchCriteriaExist()

    override fun saveLastSearchCriteria() {
        // In other modes this does nothing.
        if (viewModel.searchMode == SearchMode.MAP) {
            viewModel.saveLastSearchCriteria()
        }
    }

    /**
     * Pages are children of this fragment's childFragmentManager. That is what lets the lifecycle
     * callback, resultViews and the base class's getParentFragment find them.
     */
    private inner class SearchResultsPagerAdapter :
        FragmentPagerAdapter(childFragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {

        /**
         * Position 0 is MAP_PAGE and 1 is LIST_PAGE. getItem and getPageTitle treat any position
         * other than MAP_PAGE as the list.
         */
        override fun getCount(): Int = 2

        /**
         * FragmentPagerAdapter first looks for an existing page by its tag. So this runs only when
         * no page exists yet for the position, not when a restored one is reused.
         */
        override fun getItem(position: Int): Fragment =
            if (position == MAP_PAGE) MapFragment.newInstance(viewModel.searchMode) else ListingListFragment.newInstance(viewModel.searchMode)

        override fun getPageTitle(position: Int): CharSequence =
            getString(if (position == MAP_PAGE) R.string.search_results_tab_map else R.string.search_results_tab_list)
    }
}
