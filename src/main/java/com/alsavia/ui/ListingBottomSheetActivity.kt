/*
 * Hosts a portrait-locked bottom sheet that shows one listing's details and keeps it across
 * recreation. The public showListing turns a listing list into a ListingInfoConfig, stores the
 * list in EnterActivityDataHolder, and posts the selection to the view model. The private
 * showListing then writes the listing, config and start state into saveState and does one of three
 * things: it reloads the listing in the found fragment, sets the nav graph and opens the sheet on
 * phones, or starts ListingInfoActivity on tablets. Bottom sheet callbacks pass every state change
 * through processBottomSheetState, which updates saveState, hides the listing or clears the
 * selection. The orientation handler allows landscape only while the sheet is visible.
 */
package com.alsavia.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_DRAGGING
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HALF_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_SETTLING
import com.google.gson.Gson
import com.quanelor.data.listing.FavoriteStatusType
import com.quanelor.data.listing.ListingSummary
import com.quanelor.data.listing.favorite.FavoritesInfo
import com.quanelor.data.search.SearchMode
import com.alsavia.R
import com.alsavia.data.EnterActivityDataHolder
import com.alsavia.ui.common.BaseAppCompatActivity
import com.alsavia.ui.common.bottomsheet.ListingInfoBottomSheetBehaviour
import com.alsavia.ui.common.deviceorientation.DeviceOrientationConfig
import com.alsavia.ui.common.deviceorientation.OrientationChangeHandler
import com.alsavia.ui.common.extensionfunctions.getCollapsedPhotoHeightFromRatio
import com.alsavia.ui.common.extensionfunctions.getDpToPx
import com.alsavia.ui.common.extensionfunctions.isPortrait
import com.alsavia.ui.common.extensionfunctions.serialize
import com.alsavia.ui.listingInfo.CurrentSelectedListingViewModel
import com.alsavia.ui.listingInfo.ListingInfoActivity
import com.alsavia.ui.listingInfo.ListingInfoConfig
import com.alsavia.ui.listingInfo.ListingInfoFragment
import com.alsavia.ui.search.results.ListingOpenStartState
import com.alsavia.ui.search.results.ListingOpenStartState.EXPANDED
import com.alsavia.ui.search.results.ListingOpenStartState.HALF_OPEN
import com.alsavia.ui.search.results.ShowListingHandler
import com.alsavia.ui.utils.UIUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Activity that contains the bottom sheet containing the listing info
 */
open class ListingBottomSheetActivity : BaseAppCompatActivity(), ShowListingHandler {

	/**
	 * Keys for the saved instance state. showListing writes all three into saveState, and
	 * restoreState reads them back.
	 */
	companion object {
		const val CURRENT_LISTING = "CURRENT_LISTING"
		const val CURRENT_CONFIG = "CURRENT_CONFIG"
		const val CURRENT_OPEN_START_STATE = "CURRENT_OPEN_START_STATE"
	}

	/**
	 * Assigned in configureBottomSheet, which onCreate runs first, because the orientation
	 * listener and the nav setup both use it.
	 */
	private lateinit var bottomSheetBehaviour: ListingInfoBottomSheetBehaviour<View>
	/**
	 * Set only by the destination listener and cleared when the sheet is hidden. While it is null,
	 * the next showListing goes through initBottomSheet on phones or ListingInfoActivity on
	 * tablets.
	 */
	private var listingInfoFragment: ListingInfoFragment? = null
	private lateinit var navController: NavController
	private lateinit var navHostFragment: NavHostFragment
	/**
	 * The last state handled by processBottomSheetState. It starts at 0, which is not
	 * STATE_DRAGGING, so the first settle after launch never hides the listing.
	 */
	private var previousBottomSheetState = 0
	private lateinit var orientationChangeHandler: OrientationChangeHandler
	/**
	 * Copied from the config on each showListing. In INSTAVIEW mode a collapse hides the listing.
	 */
	private var searchMode = SearchMode.MAP

	protected val currentListingSelectedViewModel: CurrentSelectedListingViewModel by viewModel()

	/**
	 * Start state of the listing now shown. It decides whether a drag release or a down event
	 * hides the sheet or only half-expands it.
	 */
	private var openStartState = HALF_OPEN
	/**
	 * Holds what should survive recreation. onSaveInstanceState copies it whole, and hiding the
	 * sheet clears it.
	 */
	private val saveState = Bundle()

	@SuppressLint("SourceLockedOrientationActivity")
	// We disable auto-rotate (Force Portrait)
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
		configureBottomSheet()
		configureBottomSheetNavController()
		initOrientationChangeHandler()

		// Runs after the sheet and nav controller are set up, because showListing needs both.
		savedInstanceState?.let { restoreState(it) }
	}

	private fun restoreState(savedState: Bundle) {
		// showListing always writes the listing, config and start state together. The
		// casts below rely on the other two keys being present whenever CURRENT_LISTING is.
		if (savedState.containsKey(CURRENT_LISTING)) {
			// Show the saved listing on the next pass of the main looper
			Handler(Looper.getMainLooper()).post {
				val listing = savedState.getSerializable(CURRENT_LISTING) as ListingSummary
				val config = savedState.getSerializable(CURRENT_CONFIG) as ListingInfoConfig
				val openStartState = savedState.getSerializable(CURRENT_OPEN_START_STATE) as ListingOpenStartState
				showListing(listing, config, openStartState)
			}
		}
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		// If saveState was cleared by a hide, no listing keys are written, and restoreState does
		// nothing on recreation.
		outState.putAll(saveState)
	}

	private fun initOrientationChangeHandler() {
		orientationChangeHandler = OrientationChangeHandler(this)
		// Rotation is followed only while system auto-rotate is on. Otherwise every report forces
		// portrait.
		orientationChangeHandler.addListener { deviceOrientation ->
			if (isAutoRotateEnabled()) {
				updateOrientation(deviceOrientation)
			} else {
				updateOrientation(DeviceOrientationConfig.PORTRAIT)
			}
		}
	}

	private fun isAutoRotateEnabled(): Boolean {
		// The setting defaults to 0 when it is missing, and only the value 1 counts as enabled.
		return Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1
	}

	@SuppressLint("SourceLockedOrientationActivity")
	private fun updateOrientation(deviceOrientation: DeviceOrientationConfig) {
		// Any value other than the two landscape values, portrait included, goes to setPortrait.
		when (deviceOrientation) {
			DeviceOrientationConfig.LANDSCAPE -> {
				setLandscape()
			}
			DeviceOrientationConfig.REVERSE_LANDSCAPE -> {
				setReverseLandscape()
			}
			else -> {
				setPortrait()
			}
		}
	}

	private fun setLandscape() {
		// Landscape is applied only while the sheet is visible; a hidden sheet keeps the activity
		// in portrait. On phones the sheet is also expanded and locked.
		if (bottomSheetBehaviour.state != STATE_HIDDEN) {
			bottomSheetBehaviour.state = STATE_EXPANDED
			requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
			if (!isTablet()) bottomSheetBehaviour.lockBottomSheet()
		}
	}

	private fun setReverseLandscape() {
		if (bottomSheetBehaviour.state != STATE_HIDDEN) {
			bottomSheetBehaviour.state = STATE_EXPANDED
			requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
			if (!isTablet()) bottomSheetBehaviour.lockBottomSheet()
		}
	}

	private fun setPortrait() {
		requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
		bottomSheetBehaviour.unlockBottomSheet()
	}

	private fun configureBottomSheet() {
		// The cast requires the bottomSheet view in the layout to use
		// ListingInfoBottomSheetBehaviour; any other behavior throws ClassCastException.
		bottomSheetBehaviour = BottomSheetBehavior.from(findViewById<View>(R.id.bottomSheet)) as ListingInfoBottomSheetBehaviour<View>
		bottomSheetBehaviour.addBottomSheetCallback(
			object : BottomSheetBehavior.BottomSheetCallback() {
				override fun onStateChanged(bottomSheet: View, newState: Int) {
					processBottomSheetState(newState)
				}

				override fun onSlide(bottomSheet: View, slideOffset: Float) {
					// Slide offsets are dropped until a fragment has been found.
					listingInfoFragment?.setBottomSheetOffset(slideOffset)
				}
			},
		)
		// Starts hidden. The peek height, the photo height from the ratio plus 130 dp, becomes the
		// collapsed height.
		bottomSheetBehaviour.state = STATE_HIDDEN
		bottomSheetBehaviour.peekHeight = getListingBottomSheetPeekHeight()
		// listingInfoFragment is still null here, so this always unlocks.
		updateBottomSheetScrollingBehaviour()
	}

	private fun processBottomSheetState(newState: Int) {
		when (newState) {
			STATE_HIDDEN -> setBottomSheetStateHidden()
			STATE_HALF_EXPANDED -> setBottomSheetStateHalfExpanded()
			STATE_EXPANDED -> setBottomSheetStateExpanded()
			STATE_COLLAPSED -> setBottomSheetStateCollapsed()
			STATE_DRAGGING -> {
				// Not necessary
			}
			STATE_SETTLING -> setBottomSheetStateSettling()
		}
		// Recorded after handling, so setBottomSheetStateSettling still sees the state that came
		// before settling.
		previousBottomSheetState = newState
	}

	private fun setBottomSheetStateHidden() {
		// Hiding ends the listing. With saveState empty, recreation restores nothing, and dropping
		// the fragment makes the next showListing rebuild the nav graph.
		saveState.clear()
		listingInfoFragment = null
		currentListingSelectedViewModel.unselectListing()
		setPortrait()
	}

	private fun setBottomSheetStateCollapsed() {
		// hideListing sets STATE_HIDDEN, which comes back through the callback into
		// setBottomSheetStateHidden.
		if (searchMode == SearchMode.INSTAVIEW) hideListing()
	}

	private fun setBottomSheetStateHalfExpanded() {
		listingInfoFragment?.scrollToTop()
		saveState.putSerializable(CURRENT_OPEN_START_STATE, HALF_OPEN)
	}

	private fun setBottomSheetStateSettling() {
		// Example: a listing opened EXPANDED, the user drags it (previous is DRAGGING), and
		// SETTLING then arrives, so the listing is hidden instead of settling half-open or
		// collapsed.
		if (previousBottomSheetState == STATE_DRAGGING && openStartState == EXPANDED)
			hideListing()
	}

	private fun setBottomSheetStateExpanded() {
		saveState.putSerializable(CURRENT_OPEN_START_STATE, EXPANDED)
	}

	private fun updateBottomSheetScrollingBehaviour() {
		// The sheet is locked only on a phone in portrait with a fragment loaded. Tablets,
		// landscape, or no fragment leave it unlocked.
		if (isTablet() || !isPortrait() || listingInfoFragment == null) {
			bottomSheetBehaviour.unlockBottomSheet()
		} else {
			bottomSheetBehaviour.lockBottomSheet()
		}
	}

	fun getListingBottomSheetPeekHeight() =
		getCollapsedPhotoHeightFromRatio() + 130f.getDpToPx()

	private fun configureBottomSheetNavController() {
		navController = findNavController(R.id.bottomSheetNavHostFragment)
		navHostFragment = supportFragmentManager.findFragmentById(R.id.bottomSheetNavHostFragment) as NavHostFragment
		// The post waits until the new destination's fragment is attached. Only the first child is
		// checked, and the field keeps its old value if that child is not a ListingInfoFragment.
		navController.addOnDestinationChangedListener { _, _, _ ->
			Handler(Looper.getMainLooper()).post { // Look up the fragment once the navigation has been applied
				navHostFragment.childFragmentManager.fragments.let {
					if (it.size > 0 && it.first() is ListingInfoFragment) listingInfoFragment = it.first() as ListingInfoFragment
				}
			}
		}
	}

	/**
	 * Show the given listing in the bottom sheet from the listing list.
	 * @param listing ListingSummary to show
	 * @param listings All listings
	 */
	override fun showListing(
		searchMode: SearchMode, listing: ListingSummary, listings: List<ListingSummary>,
		favoriteStatusType: FavoriteStatusType, favoritesInfo: FavoritesInfo, contactId: String?, openStartState: ListingOpenStartState,
	) {
		favoritesInfo.serialize()
		val listingInfoConfig = ListingInfoConfig(
			searchMode = searchMode,
			listingId = listing.id,
			listingIds = listings.map { it.id },
			contactId = contactId,
			favoriteStatusType = favoriteStatusType,
			false,
		)
		// The full list is stored before the sheet or activity opens, because the config carries
		// only ids.
		EnterActivityDataHolder.setData(listings)
		// The selection is posted, so it reaches the view model after the sheet has been opened
		// below.
		Handler(Looper.getMainLooper()).post {
			currentListingSelectedViewModel.selectListing(listing)
		}
		showListing(listing, listingInfoConfig, openStartState)
	}

	private fun showListing(
		listing: ListingSummary,
		config: ListingInfoConfig,
		openStartState: ListingOpenStartState,
	) {
		// Every listing shown, from the list or from saved state, is kept for the next recreation.
		this.openStartState = openStartState
		this.searchMode = config.searchMode
		saveState.putSerializable(CURRENT_LISTING, listing)
		saveState.putSerializable(CURRENT_CONFIG, config)
		saveState.putSerializable(CURRENT_OPEN_START_STATE, openStartState)
		// A fragment that is already found just switches listing in place, and the sheet state and
		// nav graph stay as they are.
		if (listingInfoFragment != null) {
			listingInfoFragment?.loadListing(listing.id)
		} else {
			if (!isTablet()) {
				initBottomSheet(config, openStartState)
			} else {
				startListingInfoActivity(config)
			}
		}
	}

	private fun startListingInfoActivity(config: ListingInfoConfig) {
		val intent = Intent(this, ListingInfoActivity::class.java).apply {
			// The Gson JSON string goes under the same "listingInfoConfig" key that
			// initBottomSheet uses for the nav graph arguments.
			putExtra("listingInfoConfig", Gson().toJson(config))
		}
		startActivity(intent)
		overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.stay)
	}

	private fun initBottomSheet(
		listingInfoConfig: ListingInfoConfig,
		openStartState: ListingOpenStartState,
	) {
		// Config the navigator
		val startDestinationArgs =
			Bundle().apply {
				putString("listingInfoConfig", Gson().toJson(listingInfoConfig))
			}
		// Setting the graph replaces the destination, and the posted listener later fills
		// listingInfoFragment.
		navController.setGraph(R.navigation.listing_info_nav_graph, startDestinationArgs)
		// The sheet always collapses first and is expanded only when isExpandedBottomSheet is
		// true, so HALF_OPEN starts collapsed at the peek height.
		bottomSheetBehaviour.state = STATE_COLLAPSED
		if (isExpandedBottomSheet(openStartState)) bottomSheetBehaviour.state = STATE_EXPANDED
		updateBottomSheetScrollingBehaviour()

		initialLoadListingInFragment(listingInfoConfig)
	}

	private fun initialLoadListingInFragment(listingInfoConfig: ListingInfoConfig) =
		lifecycleScope.launch {
			// The fragment is assigned in a listener
			while (listingInfoFragment == null) {
				// Polls every 10 ms on lifecycleScope until the destination listener assigns the
				// fragment. The coroutine ends with the activity lifecycle.
				delay(10)
			}
			listingInfoFragment?.loadListing(listingInfoConfig.listingId)
			// The detail is refreshed only if the sheet is already expanded when the fragment
			// appears.
			if (bottomSheetBehaviour.state == STATE_EXPANDED) {
				listingInfoFragment?.refreshListingDetail()
			}
		}

	private fun isExpandedBottomSheet(openStartState: ListingOpenStartState) =
		UIUtil.isTablet(resources) || openStartState == EXPANDED

	/**
	 * Hide the bottom sheet containing the listing info
	 */
	override fun hideListing() {
		// If the state actually changes, the callback also clears saveState and the fragment. The
		// direct unselect still runs when the sheet was already hidden.
		bottomSheetBehaviour.state = STATE_HIDDEN
		currentListingSelectedViewModel.unselectListing()
		updateBottomSheetScrollingBehaviour()
	}

	/**
	 * Use this method on back pressed events to process if it will close the listing.
	 * @return true if the action needs to be consumed
	 */
	fun processBottomSheetOnBackPressed(): Boolean {
		// Any visible state, collapsed and half-expanded included, is consumed by hiding the
		// sheet.
		if (bottomSheetBehaviour.state != STATE_HIDDEN) {
			hideListing()
			return true
		}
		return false
	}

	/**
	 * @return true if the bottom sheet is showed to the user
	 */
	fun isListingShowed() = bottomSheetBehaviour.state == STATE_EXPANDED

	/**
	 * Called on a down event, to hide or half-expand the bottom sheet
	 */
	override fun processDownEvent() {
		// Outside portrait, any down event hides the sheet.
		if (isPortrait().not()) {
			bottomSheetBehaviour.state = STATE_HIDDEN
			return
		}
		// An expanded sheet that was opened half-open steps back to half-expanded, while one
		// opened expanded is hidden. Every other state is hidden.
		if (bottomSheetBehaviour.state == STATE_EXPANDED) {
			if (openStartState == EXPANDED) {
				bottomSheetBehaviour.state = STATE_HIDDEN
			} else {
				bottomSheetBehaviour.state = STATE_HALF_EXPANDED
			}
		} else {
			bottomSheetBehaviour.state = STATE_HIDDEN
		}
	}

	override fun lockBottomSheet() = bottomSheetBehaviour.lockBottomSheet()
	override fun unlockBottomSheet() = bottomSheetBehaviour.unlockBottomSheet()
	override fun expandListing() {
		// Through the callback, this also stores EXPANDED as the saved start state.
		bottomSheetBehaviour.state = STATE_EXPANDED
	}
}
