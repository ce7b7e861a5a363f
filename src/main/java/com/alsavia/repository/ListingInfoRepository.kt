package com.alsavia.repository

import com.quanelor.data.listing.ListingDetail
import com.quanelor.data.listing.ListingSummary
import com.quanelor.data.listing.favorite.FavoriteInfo
import com.quanelor.remotedatasource.common.ServiceFactory
import com.quanelor.remotedatasource.listing.GetListingDetailRequest
import com.quanelor.remotedatasource.listing.ListingDetailRemoteEntityMapper
import com.quanelor.remotedatasource.listing.ListingDetailService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent

/**
 * Gets a listing's details and favorite entries from the listings service, in the given scope.
 * The callbacks run on the main thread.
 */
class ListingInfoRepository {

    private val serviceFactory: ServiceFactory by lazy { KoinJavaComponent.get(ServiceFactory::class.java) }
    private val mapper = ListingDetailRemoteEntityMapper()

    /**
     * [shownSummary] is the listing's summary as shown so far, if any: the detail keeps it when
     * the service sends none.
     */
    fun getListingDetail(
        scope: CoroutineScope,
        listingId: String,
        shownSummary: ListingSummary?,
        success: (ListingDetail) -> Unit,
        error: (Throwable) -> Unit
    ) {
        scope.launch {
            val entity = try {
                serviceFactory.create(ListingDetailService::class.java)
                    .getListingDetail(GetListingDetailRequest(GetListingDetailRequest.Parameters(listingId)))
            } catch (e: Exception) {
                error(e)
                return@launch
            }
            success(mapper.toListingDetail(entity, shownSummary ?: ListingSummary(id = listingId)))
        }
    }

    /**
     * The listing's entries in the favorite lists; empty when it is kept in none.
     */
    fun getFavoriteInfos(
        scope: CoroutineScope,
        listingId: String,
        success: (List<FavoriteInfo>) -> Unit,
        error: (Throwable) -> Unit
    ) {
        scope.launch {
            val favoritesInfo = try {
                SearchResultsRepository(serviceFactory).getFavoritesInfo(listOf(listingId))
            } catch (e: Exception) {
                error(e)
                return@launch
            }
            success(favoritesInfo.favorites.filter { it.listingId == listingId })
        }
    }
}
