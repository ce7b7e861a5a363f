/*
 * Shows listing info in a navigation host on tablets only, and closes itself on smaller devices.
 * Its config is read lazily from a JSON intent extra. The view model of the displayed
 * ListingInfoFragment is fetched on resume to reload the listing. On finish, that view model's
 * dirty flag and read-marked ids become result extras.
 */
package com.alsavia.ui.listingInfo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import com.google.gson.Gson
import com.alsavia.R
import com.alsavia.ui.ListingBottomSheetActivity

class ListingInfoActivity: ListingBottomSheetActivity() {
	/**
	 * These keys name the result extras that finish puts into the returned intent.
	 */
	enum class ResultExtraKey(val key: String) {
		LISTING_IDS_LIST_MARKED_AS_READ("listingIdsMarkedAsRead"),
		PARENT_LISTINGS_LIST_IS_DIRTY("parentListingsListIsDirty"),
	}

	override fun getActivityLayout() = R.layout.common_navigation_controller_activity

	private val config: ListingInfoConfig by lazy {
		// A missing extra is replaced by an empty string before Gson parses it.
		Gson().fromJson(intent.getStringExtra("listingInfoConfig") ?: "", ListingInfoConfig::class.java)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		findNavController(R.id.mainNavHostFragment).apply {
			// The intent extras become the arguments of the graph's start destination.
			setGraph(R.navigation.listing_info_nav_graph, intent.extras)
		}
	}

	override fun onResume() {
		super.onResume()
		if (!isTablet)
			finish() //Closes activity if device size is smaller than tablet
		else {
			// When the shown fragment is not the listing info screen, nothing is reloaded.
			getListingInfoViewModel()?.run {
				loadListing(config.listingId)
				refreshListingDetail()
			}
		}
	}

	override fun finish() {
		val intent = Intent()
		getListingInfoViewModel()?.apply {
			if (parentListingListIsDirty)
				intent.putExtra(ResultExtraKey.PARENT_LISTINGS_LIST_IS_DIRTY.key, true)
			if (listingIdsListToRefreshAsRead.isNotEmpty())
				intent.putExtra(ResultExtraKey.LISTING_IDS_LIST_MARKED_AS_READ.key, listingIdsListToRefreshAsRead.toTypedArray())
		}
		// A result is set only if at least one extra was added. For example, a dirty flag and an
		// empty id list give one extra, which leads to RESULT_OK.
		if (intent.extras?.size() ?: 0 > 0)
			setResult(Activity.RESULT_OK, intent)
		super.finish()
		// This runs after super.finish, which replaces the default exit animation with a slide to
		// the bottom.
		overridePendingTransition(R.anim.stay, R.anim.slide_out_to_bottom)
	}

	private fun getListingInfoViewModel(): ListingInfoViewModel? {
		return supportFragmentManager.findFragmentById(R.id.mainNavHostFragment)            //Get NavHostFragment
			?.childFragmentManager?.fragments?.get(0)                               //Get the current fragment displayed inside of the NavHost fragment
			?.run {
				if (this !is ListingInfoFragment)
					null    //The current fragment isn't the listing info screen
				else ViewModelProvider(
					this,
					ListingInfoViewModelFactory(config)
				).get(ListingInfoViewModel::class.java)
			}
	}
}
