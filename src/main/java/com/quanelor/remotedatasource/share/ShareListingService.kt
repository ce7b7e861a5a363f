package com.quanelor.remotedatasource.share

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Share content of the listings service: a subject and a text presenting the listings, for an
 * email or an SMS.
 */
interface ShareListingService {

    @POST("getShareContent")
    suspend fun getShareContent(@Body request: GetShareContentRequest): ShareContentRemoteEntity

    @POST("sendListingsByEmail")
    suspend fun sendListingsByEmail(@Body request: SendListingsByEmailRequest)
}

/**
 * channel is "email" or "sms"; app is "client" (free app) or "agent"; language is the language
 * the text is written in.
 */
class GetShareContentRequest(val getShareContent: Parameters) {
    class Parameters(val listingIds: List<String>, val channel: String, val app: String, val language: String?)
}

/**
 * The agent's email presenting the listings, sent by the service to the address in to.
 */
class SendListingsByEmailRequest(val sendListingsByEmail: Parameters) {
    class Parameters(val listingIds: List<String>, val to: String, val subject: String, val message: String)
}

class ShareContentRemoteEntity(val subject: String?, val content: String?)
