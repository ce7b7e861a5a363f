package com.quanelor.remotedatasource.search

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The listings search of the listings service, and saving a search.
 */
interface ListingSearchService {

    @POST("searchListings")
    suspend fun searchListings(@Body request: SearchListingsRequest): SearchListingsResponse

    @POST("saveSearch")
    suspend fun saveSearch(@Body request: SaveSearchRequest)
}

/** A search to keep, with the parameters it runs with. */
class SaveSearchRequest(val saveSearch: SearchListingsRequest.Parameters)
