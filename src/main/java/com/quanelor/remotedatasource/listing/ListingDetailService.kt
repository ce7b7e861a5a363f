package com.quanelor.remotedatasource.listing

import com.quanelor.remotedatasource.search.ListingSummaryRemoteEntity
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The details of one listing in the listings service.
 */
interface ListingDetailService {

    @POST("getListingDetail")
    suspend fun getListingDetail(@Body request: GetListingDetailRequest): ListingDetailRemoteEntity
}

class GetListingDetailRequest(val getListingDetail: Parameters) {
    class Parameters(val listingId: String)
}

/**
 * listing is the listing's summary, as in the search results; modules are the sections of the
 * details, in display order.
 */
class ListingDetailRemoteEntity(
    val listing: ListingSummaryRemoteEntity? = null,
    val modules: List<ListingModuleRemoteEntity>? = null,
    val version: String = ""
)

/**
 * type names the module ("sources" for the sources module); data holds its raw values, e.g. the
 * keys SourceInfoRemoteEntityMapper reads for the sources module.
 */
class ListingModuleRemoteEntity(
    val type: String = "",
    val title: String = "",
    val analyticsKey: String = "",
    val data: Map<String, Any?>? = null
)
