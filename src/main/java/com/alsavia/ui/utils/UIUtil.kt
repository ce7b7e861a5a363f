package com.alsavia.ui.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.widget.NumberPicker
import androidx.appcompat.app.AppCompatActivity
import com.quanelor.data.LabelKey
import com.quanelor.data.listing.ListingSummary
import com.quanelor.data.search.results.ListingSearchResults
import com.quanelor.interactor.refvalues.applabel.GetAppLabelInteractor
import com.alsavia.R
import com.alsavia.ui.common.BaseAppCompatActivity
import org.koin.java.KoinJavaComponent
import java.util.Locale

/**
 * UI helpers shared by the screens.
 *
 * Map markers carry their kind in their snippet: SCHOOL_SNIPPET for schools (and searched places),
 * MULTI_LISTING_SNIPPET_PREFIX + group key for a pin holding several listings, and
 * LISTING_SNIPPET_PREFIX + listing id for a single listing.
 */
object UIUtil {
    private const val TABLET_SMALLEST_WIDTH_DP = 600
    private const val SCHOOL_SNIPPET = "school_pin"
    private const val MULTI_LISTING_SNIPPET_PREFIX = "multi_listing_pin:"
    private const val LISTING_SNIPPET_PREFIX = "listing_pin:"

    @JvmStatic
    fun isTablet(resources: Resources): Boolean =
        resources.configuration.smallestScreenWidthDp >= TABLET_SMALLEST_WIDTH_DP

    @JvmStatic
    fun getBaseAppCompatActivity(activity: Activity?): BaseAppCompatActivity? = activity as? BaseAppCompatActivity

    /**
     * The label the service gives for the key, or the local string when it has none.
     */
    @JvmStatic
    fun getLabelOrLocalString(resources: Resources, key: LabelKey, fallbackRes: Int): String {
        val label = KoinJavaComponent.get(GetAppLabelInteractor::class.java).execute(key).label
        return if (label.isNotBlank()) label else resources.getString(fallbackRes)
    }

    @JvmStatic
    fun setActionBarTitle(activity: Activity?, title: String) {
        (activity as? AppCompatActivity)?.supportActionBar?.title = title
    }

    /**
     * Paints the picker's selection dividers. The divider is a private field of NumberPicker;
     * where the platform does not expose it, the picker keeps its own divider.
     */
    @JvmStatic
    fun setDividerColor(picker: NumberPicker, color: Int) {
        try {
            NumberPicker::class.java.getDeclaredField("mSelectionDivider").apply {
                isAccessible = true
                set(picker, ColorDrawable(color))
            }
            picker.invalidate()
        } catch (e: ReflectiveOperationException) {
            // The picker keeps its default divider.
        }
    }

    /**
     * Title of the refine action: "Filters", or "Filters (n)" when n filters are set.
     */
    @JvmStatic
    fun getFilterLabel(context: Context?, filterCount: Int): String {
        val resources = context?.resources ?: return ""
        return if (filterCount > 0) {
            resources.getString(R.string.common_filters_with_count, filterCount)
        } else {
            resources.getString(R.string.common_filters)
        }
    }

    @JvmStatic
    fun getSelectedString(resources: Resources, count: Int): String =
        resources.getString(R.string.common_selected_count, count)

    /**
     * The string with its first letter in upper case when capitalize is set, else in lower case
     * (e.g. a status name inside a sentence).
     */
    @JvmStatic
    fun getString(resources: Resources, resId: Int, capitalize: Boolean): String {
        val text = resources.getString(resId)
        return if (capitalize) {
            text.replaceFirstChar { it.titlecase(Locale.getDefault()) }
        } else {
            text.replaceFirstChar { it.lowercase(Locale.getDefault()) }
        }
    }

    @JvmStatic
    fun getSingularOrPluralString(resources: Resources, singularRes: Int, pluralRes: Int, count: Int): String =
        resources.getString(if (count > 1) pluralRes else singularRes)

    /**
     * The results limited to the listings of one map pin group.
     */
    @JvmStatic
    fun getLimitedListingSearchResults(results: ListingSearchResults, key: String): ListingSearchResults {
        val listings = results.groupedListings[key].orEmpty()
        return results.copy(listings = listings, listingsCount = listings.size)
    }

    @JvmStatic
    fun isSchoolPinSnippet(snippet: String?): Boolean = snippet == SCHOOL_SNIPPET

    @JvmStatic
    fun isMultiListingPinSnippet(snippet: String?): Boolean = snippet?.startsWith(MULTI_LISTING_SNIPPET_PREFIX) == true

    @JvmStatic
    fun getListingIdFromListingSnippet(snippet: String?): String = snippet.orEmpty().removePrefix(LISTING_SNIPPET_PREFIX)

    @JvmStatic
    fun getKeyFromMultiListingSnippet(snippet: String?): String = snippet.orEmpty().removePrefix(MULTI_LISTING_SNIPPET_PREFIX)

    @JvmStatic
    fun getMultiListingSnippetString(key: String): String = MULTI_LISTING_SNIPPET_PREFIX + key

    @JvmStatic
    fun getListingSnippetString(listing: ListingSummary): String = LISTING_SNIPPET_PREFIX + listing.id

    @JvmStatic
    fun getSchoolSnippetString(): String = SCHOOL_SNIPPET
}
