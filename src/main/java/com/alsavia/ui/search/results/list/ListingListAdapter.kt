/*
 * Binds each ListingSummary to a ComposeView row that draws a full or small summary card, chosen
 * by a list format read once when the adapter is built. Clicks and long clicks go back to the
 * listener as the holder's current adapter position. Selection lives in a set of listing ids plus
 * a selection-mode flag, and favorite state comes from favoritesInfo filtered by
 * favoriteStatusType. updateData, the selection methods and removeUnreadFlagForListingIds change
 * that state, then notify the adapter so the affected rows bind again and read it.
 */
package com.alsavia.ui.search.results.list

import android.content.Context
import android.view.ViewGroup
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import com.quanelor.data.listing.FavoriteStatusType
import com.quanelor.data.listing.ListingSummary
import com.quanelor.data.listing.banner.DaysOnMarketBannerConfig
import com.quanelor.data.listing.favorite.FavoriteInfo
import com.quanelor.data.listing.favorite.FavoritesInfo
import com.quanelor.data.searchresult.ListingListFormat
import com.quanelor.datasource.local.preferences.ListingListFormatLocalDataSource
import com.alsavia.ui.common.theme.BrandedTheme
import com.alsavia.ui.listingsummary.ListingSummaryView
import com.alsavia.ui.listingsummary.SmallListingSummaryView
import org.koin.java.KoinJavaComponent
import java.util.Date

/**
 * Rows of the listing list, drawn as full or small summaries as the list format setting says.
 * Selected listings are kept by id, so a selection survives a data update.
 */
class ListingListAdapter(
    context: Context?,
    private var listings: List<ListingSummary>,
    private var favoriteStatusType: FavoriteStatusType,
    private var favoritesInfo: FavoritesInfo,
    private var isClientLinkedListings: Boolean,
    private val listener: OnAdapterEventListener,
) : RecyclerView.Adapter<ListingListAdapter.ViewHolder>() {

    companion object {
        /**
         * Handed to DaysOnMarketBannerConfig for every full-size row; small rows get no
         * days-on-market config.
         */
        private const val DAYS_ON_MARKET_BANNER_THRESHOLD = 100
    }

    /**
     * Positions come from bindingAdapterPosition and can be RecyclerView.NO_POSITION (-1) while
     * the row has a pending adapter change.
     */
    interface OnAdapterEventListener {
        fun onItemClicked(position: Int)
        fun onItemLongClicked(position: Int): Boolean
    }

    class ViewHolder(val composeView: ComposeView) : RecyclerView.ViewHolder(composeView)

    /**
     * Read once through Koin, so a later change to the format setting shows only in a new adapter.
     */
    private val listingListFormat = KoinJavaComponent.get(ListingListFormatLocalDataSource::class.java).get()
    /**
     * Duplicate ids are ignored; ids no longer in listings stay in the set but are left out by
     * getSelectedItems.
     */
    private val selectedListingIds = LinkedHashSet<String>()
    private var isInSelectionMode = false

    /**
     * Keeps selectedListingIds as they are, and notifyDataSetChanged binds every row again with
     * the new data.
     */
    fun updateData(listings: List<ListingSummary>, favoriteStatusType: FavoriteStatusType, favoritesInfo: FavoritesInfo, isClientLinkedListings: Boolean) {
        this.listings = listings
        this.favoriteStatusType = favoriteStatusType
        this.favoritesInfo = favoritesInfo
        this.isClientLinkedListings = isClientLinkedListings
        notifyDataSetChanged()
    }

    /**
     * Counts only selected ids still in listings: three ids selected, one of them gone after
     * updateData, gives 2.
     */
    fun getSelectedItemCount(): Int = getSelectedItems().size

    fun getSelectedItems(): List<ListingSummary> = listings.filter { it.id in selectedListingIds }

    /**
     * Selects the row if its id is not in the set, otherwise deselects it; a position outside
     * listings throws IndexOutOfBoundsException.
     */
    fun toggleSelection(position: Int) {
        toggleSelection(position, listings[position].id !in selectedListingIds)
    }

    /**
     * Adding an id already there or removing one that is absent leaves the set as it was; only
     * this row binds again.
     */
    fun toggleSelection(position: Int, isSelected: Boolean) {
        if (isSelected) selectedListingIds.add(listings[position].id) else selectedListingIds.remove(listings[position].id)
        notifyItemChanged(position)
    }

    /**
     * Clears first, so deselecting all also drops stale ids, and selecting all leaves exactly the
     * current listing ids.
     */
    fun toggleAllSelection(isSelected: Boolean) {
        selectedListingIds.clear()
        if (isSelected) listings.mapTo(selectedListingIds) { it.id }
        notifyDataSetChanged()
    }

    /**
     * Notifies only when the flag really changes, so repeated calls with the same value cause no
     * full rebind.
     */
    fun setIsInSelectionMode(isInSelectionMode: Boolean) {
        if (this.isInSelectionMode != isInSelectionMode) {
            this.isInSelectionMode = isInSelectionMode
            notifyDataSetChanged()
        }
    }

    fun clearSelection() {
        toggleAllSelection(false)
    }

    /**
     * The listings now count as opened in the shown favorite list.
     */
    fun removeUnreadFlagForListingIds(listingIds: List<String>) {
        // One timestamp for every entry marked in this call; entries already clicked keep their
        // own lastClickedAt.
        val now = Date()
        favoritesInfo = FavoritesInfo(favoritesInfo.favorites.map {
            if (it.listingId in listingIds && it.lastClickedAt == null) it.copy(lastClickedAt = now) else it
        })
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = listings.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val composeView = ComposeView(parent.context)
        composeView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val holder = ViewHolder(composeView)
        // The position is read at click time, not bind time, so the listener gets the row's
        // current place after inserts or moves.
        composeView.setOnClickListener { listener.onItemClicked(holder.bindingAdapterPosition) }
        composeView.setOnLongClickListener { listener.onItemLongClicked(holder.bindingAdapterPosition) }
        return holder
    }

    @OptIn(ExperimentalAnimationApi::class)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val listing = listings[position]
        val keptFavoriteInfo = getKeptFavoriteInfo(listing)
        val favoriteInfo = keptFavoriteInfo ?: FavoriteInfo(listing.id, false, favoriteStatusType, lastClickedAt = Date(0))
        // Values are copied into locals so the composition keeps what this bind saw; a field
        // change shows only after the adapter notifies and the row binds again.
        val isSelected = listing.id in selectedListingIds
        val isSelectionMode = isInSelectionMode
        // The banner needs both a client-linked list and a real entry under the current status;
        // the placeholder entry never counts.
        val isFavoriteBannerAvailable = isClientLinkedListings && keptFavoriteInfo != null
        val isSmall = listingListFormat == ListingListFormat.SMALL
        // setContent replaces the row's composition on each bind, so a recycled ComposeView shows
        // only the new listing.
        holder.composeView.setContent {
            BrandedTheme {
                if (isSmall) {
                    SmallListingSummaryView(
                        listing = listing,
                        favoriteInfo = favoriteInfo,
                        isSelected = isSelected,
                        isSelectionMode = isSelectionMode
                    )
                } else {
                    ListingSummaryView(
                        listing = listing,
                        favoriteInfo = favoriteInfo,
                        isFavoriteBannerAvailable = isFavoriteBannerAvailable,
                        daysOnMarketBannerConfig = DaysOnMarketBannerConfig(DAYS_ON_MARKET_BANNER_THRESHOLD),
                        isSelected = isSelected,
                        isSelectionMode = isSelectionMode
                    )
                }
            }
        }
    }

    /**
     * The listing's entry in the shown favorite list. A listing not kept there is drawn with a
     * blank entry dated at the epoch, so it shows neither an unread nor a favorite banner.
     */
    private fun getKeptFavoriteInfo(listing: ListingSummary): FavoriteInfo? =
        favoritesInfo.favorites.firstOrNull { it.listingId == listing.id && it.statusName == favoriteStatusType }
}
