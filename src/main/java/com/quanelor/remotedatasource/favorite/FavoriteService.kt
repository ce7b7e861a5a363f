package com.quanelor.remotedatasource.favorite

import com.quanelor.remotedatasource.search.FavoriteRemoteEntity
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The favorite lists of the listings service. contactId names the agent's contact whose lists
 * are changed; without it the user's own lists are.
 */
interface FavoriteService {

    @POST("addFavorites")
    suspend fun addFavorites(@Body request: AddFavoritesRequest)

    @POST("deleteListings")
    suspend fun deleteListings(@Body request: DeleteListingsRequest)

    @POST("markFavoritesAsRead")
    suspend fun markFavoritesAsRead(@Body request: MarkFavoritesAsReadRequest)

    @POST("getFavorites")
    suspend fun getFavorites(@Body request: GetFavoritesRequest): List<FavoriteRemoteEntity>

    @POST("addToCart")
    suspend fun addToCart(@Body request: AddToCartRequest)
}

class AddFavoritesRequest(val addFavorites: Parameters) {
    class Parameters(val listingIds: List<String>, val favoriteStatusType: String, val contactId: String?)
}

/**
 * Removes listings from the list a search shows: the favorite list of favoriteStatusType, or the
 * cart in CART mode.
 */
class DeleteListingsRequest(val deleteListings: Parameters) {
    class Parameters(val searchMode: String, val listingIds: List<String>, val favoriteStatusType: String?, val contactId: String?)
}

class MarkFavoritesAsReadRequest(val markFavoritesAsRead: Parameters) {
    class Parameters(val listingIds: List<String>, val contactId: String, val favoriteStatusType: String)
}

class GetFavoritesRequest(val getFavorites: Parameters) {
    class Parameters(val listingIds: List<String>)
}

/**
 * Adds listings to the cart of the agent's contact.
 */
class AddToCartRequest(val addToCart: Parameters) {
    class Parameters(val listingIds: List<String>, val contactId: String)
}
