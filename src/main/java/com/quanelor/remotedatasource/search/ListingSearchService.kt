package com.quanelor.remotedatasource.search

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The listings search of the listings service.
 */
interface ListingSearchService {

    @POST("searchListings")
    suspend fun searchListings(@Body request: SearchListingsRequest): SearchListingsResponse
}
