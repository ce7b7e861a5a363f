/*
 * Declares suspending Retrofit calls for one contact or for all contacts. Each request body is an
 * object whose single field is named after the call and holds its parameters, e.g.
 * {"getContact":{"contactId":"42"}}.
 */
package com.quanelor.remotedatasource.contact

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The agent's contacts in the listings service.
 */
interface ContactService {

    @POST("getContact")
    suspend fun getContact(@Body request: GetContactRequest): ContactRemoteEntity

    @POST("getContacts")
    suspend fun getContacts(@Body request: GetContactsRequest): ContactsRemoteEntity
}

class GetContactRequest(val getContact: Parameters) {
    class Parameters(val contactId: String)
}

/**
 * The default Parameters has no fields, so the body is sent as {"getContacts":{}}.
 */
class GetContactsRequest(val getContacts: Parameters = Parameters()) {
    class Parameters
}

class ContactsRemoteEntity(val contacts: List<ContactRemoteEntity>?)

/**
 * A phone's type is "cellular", "home" or "work".
 */
class ContactRemoteEntity(val id: String, val language: String?, val phones: List<PhoneRemoteEntity>?, val name: String? = null) {
    class PhoneRemoteEntity(val type: String?, val number: String?)
}
