/*
 * Hosts one search results fragment inside a bottom-sheet listing activity. On first creation it
 * reads the intent extras, which are keyed by the IntentKey names. It picks a fragment factory
 * call by search mode and adds the fragment under a fixed tag. Later lookups by that tag send back
 * presses and activity results to the same fragment.
 */
package com.alsavia.ui.search.results

import android.content.Intent
import android.os.Bundle

import com.quanelor.data.hotsheet.HotsheetType
import com.quanelor.data.search.SearchMode
import com.alsavia.R
import com.alsavia.data.SavedSearch
import com.alsavia.ui.ListingBottomSheetActivity
import com.alsavia.ui.common.OnBackPressListener

class SearchResultsActivity : ListingBottomSheetActivity() {

    companion object {
        /**
         * Back handling, result forwarding and the restore check in onCreate all find the fragment
         * through this tag, so they must use the same value.
         */
        private const val SEARCH_RESULTS_FRAGMENT_TAG = "SEARCH_RESULTS_FRAG_TAG"
    }

    enum class IntentKey {
        INITIAL_SEARCH_CRITERIA,
        VIEWMODE,
        ACTIONBAR_TITLE,
        LISTING_ID,
        COMPARABLE_LISTINGS_IDS,
        HOTSHEET_TYPE;

        /**
         * Each extra is stored under the constant's own name, so VIEWMODE is read from the key
         * "VIEWMODE".
         */
        val key: String = name
    }

    override fun getActivityLayout(): Int {
        return R.layout.search_results_main
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After recreation the fragment manager restores the fragment under this tag, so adding
        // another is skipped to avoid two stacked copies.
        val fragment = supportFragmentManager.findFragmentByTag(SEARCH_RESULTS_FRAGMENT_TAG) as SearchResultsFragment?

        if (fragment == null) {
            val resultsFragment = initSearchResultsFragment()
            // This is null when the intent has no extras or the mode has no branch, and then the
            // frame is left empty.
            if (resultsFragment != null) {
                val fragmentManager = supportFragmentManager
                val transaction = fragmentManager.beginTransaction()

                transaction.add(
                    R.id.searchResultsFrameLayout,
                    resultsFragment,
                    SEARCH_RESULTS_FRAGMENT_TAG
                )
                transaction.commit()
            }
        }
    }

    private fun initSearchResultsFragment(): SearchResultsFragment? {
        val extras = intent.extras
        // MAP applies only when extras exist but carry no VIEWMODE entry.
        var viewMode = SearchMode.MAP

        // Fragment arguments
        var criteria: Map<String, Any>? = null
        var actionBarTitle: String?
        var listingId: String?
        var comparableListingsIds: List<String>?
        var resultsFragment: SearchResultsFragment? = null
        var hotsheetType: HotsheetType?

        if (extras != null) {
            if (extras.containsKey(IntentKey.VIEWMODE.key)) {
                viewMode = extras.getSerializable(IntentKey.VIEWMODE.key) as SearchMode
            }

            if (extras.containsKey(IntentKey.INITIAL_SEARCH_CRITERIA.key)) {
                criteria = extras.getSerializable(IntentKey.INITIAL_SEARCH_CRITERIA.key) as Map<String, Any>
            }

            // Each mode passes just the arguments its factory overload takes. criteria stays null
            // if INITIAL_SEARCH_CRITERIA was not sent.
            when (viewMode) {
                SearchMode.MAP, SearchMode.MY_LISTINGS, SearchMode.FAVORITES -> resultsFragment = SearchResultsFragment.newInstance(viewMode)
                SearchMode.ADVANCED, SearchMode.MLS, SearchMode.MATRIX_SEARCH, SearchMode.INSTAVIEW -> resultsFragment = SearchResultsFragment.newInstance(viewMode, criteria)
                // The saved search is read with the fragment's ArgumentKey rather than an
                // IntentKey, and the cast to a non-null SavedSearch throws if that extra is
                // absent.
                SearchMode.SAVED_SEARCH -> resultsFragment = SearchResultsFragment.newInstance(viewMode, extras.getSerializable(SearchResultsFragment.ArgumentKey.SAVED_SEARCH.key) as SavedSearch)
                SearchMode.AGENT_LISTINGS -> {
                    actionBarTitle = extras.getString(IntentKey.ACTIONBAR_TITLE.key)
                    resultsFragment = SearchResultsFragment.newInstance(viewMode, criteria, actionBarTitle)
                }

                SearchMode.HOT_SHEET -> {
                    // The cast to a non-null type throws when no HOTSHEET_TYPE extra was sent.
                    hotsheetType = extras.getSerializable(IntentKey.HOTSHEET_TYPE.key) as HotsheetType
                    resultsFragment = SearchResultsFragment.newInstance(viewMode, criteria, hotsheetType)
                }

                SearchMode.COMPARABLES -> {
                    actionBarTitle = extras.getString(IntentKey.ACTIONBAR_TITLE.key)
                    listingId = extras.getString(IntentKey.LISTING_ID.key)
                    // Each of these values is null if its extra is absent.
                    comparableListingsIds = extras.getStringArrayList(IntentKey.COMPARABLE_LISTINGS_IDS.key)
                    resultsFragment = SearchResultsFragment.newInstance(viewMode, actionBarTitle, listingId, comparableListingsIds)
                }

                else -> {}
            }
        }
        return resultsFragment
    }

    override fun onBackPressed() {
        // The activity's default back behaviour runs only when the fragment did not consume the
        // press.
        if (!isBackHandledByChildFragment()) {
            super.onBackPressed()
        }
    }

    private fun isBackHandledByChildFragment(): Boolean {
        val fragment = supportFragmentManager.findFragmentByTag(SEARCH_RESULTS_FRAGMENT_TAG)
        // This is false when no fragment is under the tag or when it does not implement
        // OnBackPressListener.
        return if (fragment !is OnBackPressListener) {
            false
        } else fragment.onBackPressed()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val resultsFragment =
            supportFragmentManager.findFragmentByTag(SEARCH_RESULTS_FRAGMENT_TAG) as SearchResultsFragment?

        if (resultsFragment != null) {
            // Results are forwarded explicitly so the fragment also sees results of activities
            // that the activity itself started.
            resultsFragment.onActivityResult(requestCode, resultCode, data)
        }
    }

}
