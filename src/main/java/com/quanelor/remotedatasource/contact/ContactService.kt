package com.quanelor.remotedatasource.contact

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The agent's contacts in the listings service.
 */
interface ContactService {

    @POST("getContact")
    suspend fun getContact(@Body request: GetContactRequest): ContactRemoteEntity
}

class GetContactRequest(val getContact: Parameters) {
    class Parameters(val contactId: String)
}

/**
 * A phone's type is "cellular", "home" or "work".
 */
class ContactRemoteEntity(val id: String, val language: String?, val phones: List<PhoneRemoteEntity>?) {
    class PhoneRemoteEntity(val type: String?, val number: String?)
}
