/*
 * Runs listing searches and favorite-list actions through ListingSearchService and
 * FavoriteService, each created from the given ServiceFactory when needed. search and saveSearch
 * build their request parameters through the same parameters function, so a saved search carries
 * exactly what a search with the same arguments sends. SearchListingsResponseMapper turns both
 * search responses and favorites responses into app data. Every function is suspend and lets
 * service exceptions reach its caller; ListingInfoRepository.getFavoriteInfos, for one, catches
 * them.
 */
package com.alsavia.repository

import com.quanelor.data.listing.FavoriteStatusType
import com.quanelor.data.listing.favorite.FavoritesInfo
import com.quanelor.data.search.SearchMode
import com.quanelor.data.search.results.ListingSearchResults
import com.quanelor.data.sortfilter.ListingSortFilter
import com.quanelor.remotedatasource.common.ServiceFactory
import com.quanelor.remotedatasource.favorite.AddFavoritesRequest
import com.quanelor.remotedatasource.favorite.AddToCartRequest
import com.quanelor.remotedatasource.favorite.DeleteListingsRequest
import com.quanelor.remotedatasource.favorite.FavoriteService
import com.quanelor.remotedatasource.favorite.GetFavoritesRequest
import com.quanelor.remotedatasource.favorite.MarkFavoritesAsReadRequest
import com.quanelor.remotedatasource.search.ListingSearchService
import com.quanelor.remotedatasource.search.SaveSearchRequest
import com.quanelor.remotedatasource.search.SearchListingsRequest
import com.quanelor.remotedatasource.search.SearchListingsResponseMapper

/**
 * Search results, saving a search, and the favorite-list actions taken on the results, through
 * the listings service.
 */
class SearchResultsRepository(private val serviceFactory: ServiceFactory) {

    /**
     * One mapper instance serves both search results and favorites.
     */
    private val mapper = SearchListingsResponseMapper()

    /**
     * The result is whatever the mapper builds from the raw response. criteria and extras go into
     * the request unchanged.
     */
    suspend fun search(
        searchMode: SearchMode,
        criteria: Map<String, Any>,
        extras: Map<String, Any>,
        viewport: String?,
        polygon: String?,
        sortFilter: ListingSortFilter,
    ): ListingSearchResults {
        val request = SearchListingsRequest(parameters(searchMode, criteria, extras, viewport, polygon, sortFilter))
        return mapper.toListingSearchResults(serviceFactory.create(ListingSearchService::class.java).searchListings(request))
    }

    /**
     * Returns the service's saveSearch result unmapped.
     */
    suspend fun saveSearch(
        searchMode: SearchMode, criteria: Map<String, Any>, extras: Map<String, Any>, viewport: String?, polygon: String?, sortFilter: ListingSortFilter,
    ) = serviceFactory.create(ListingSearchService::class.java)
        .saveSearch(SaveSearchRequest(parameters(searchMode, criteria, extras, viewport, polygon, sortFilter)))

    /**
     * The enums and sort objects are sent as strings: searchMode by name, and the sort filter as
     * its type key and direction key. viewport and polygon pass through as given, null included.
     */
    private fun parameters(
        searchMode: SearchMode, criteria: Map<String, Any>, extras: Map<String, Any>, viewport: String?, polygon: String?, sortFilter: ListingSortFilter,
    ) = SearchListingsRequest.Parameters(
        searchMode.name, criteria, extras, viewport, polygon, SearchListingsRequest.SortFilter(sortFilter.sortFilterType.key, sortFilter.direction.key)
    )

    /**
     * favoriteStatusType is sent by its enum name. contactId may be null.
     */
    suspend fun addToFavorites(listingIds: List<String>, favoriteStatusType: FavoriteStatusType, contactId: String?) {
        favoriteService().addFavorites(AddFavoritesRequest(AddFavoritesRequest.Parameters(listingIds, favoriteStatusType.name, contactId)))
    }

    /**
     * A null favoriteStatusType is sent as a null name, not as a default status.
     */
    suspend fun deleteListings(searchMode: SearchMode, listingIds: List<String>, favoriteStatusType: FavoriteStatusType?, contactId: String?) {
        favoriteService().deleteListings(
            DeleteListingsRequest(DeleteListingsRequest.Parameters(searchMode.name, listingIds, favoriteStatusType?.name, contactId))
        )
    }

    /**
     * Unlike addToFavorites and deleteListings, this call requires a contactId.
     */
    suspend fun markAsRead(listingIds: List<String>, contactId: String, favoriteStatusType: FavoriteStatusType) {
        favoriteService().markFavoritesAsRead(
            MarkFavoritesAsReadRequest(MarkFavoritesAsReadRequest.Parameters(listingIds, contactId, favoriteStatusType.name))
        )
    }

    /**
     * The favorite entries of the given listings, in every list they are kept in.
     */
    suspend fun getFavoritesInfo(listingIds: List<String>): FavoritesInfo =
        mapper.toFavoritesInfo(favoriteService().getFavorites(GetFavoritesRequest(GetFavoritesRequest.Parameters(listingIds))))

    /**
     * Sends the listing ids with the contact id; nothing comes back to the caller.
     */
    suspend fun addToCart(listingIds: List<String>, contactId: String) {
        favoriteService().addToCart(AddToCartRequest(AddToCartRequest.Parameters(listingIds, contactId)))
    }

    /**
     * Asks the factory for the service on each call rather than keeping one.
     */
    private fun favoriteService() = serviceFactory.create(FavoriteService::class.java)
}
