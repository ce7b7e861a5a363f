/*
 * Fetches one contact or all contacts from ContactService, each request in its own MainScope
 * coroutine, and turns every remote entity into a Contact through toContact. toContact keeps a
 * phone only when toPhoneType knows its type. A public call passes the exception to error when the
 * service call throws, and otherwise passes the mapped result to success.
 */
package com.alsavia.repository

import com.quanelor.data.phone.PhoneType
import com.quanelor.remotedatasource.common.ServiceFactory
import com.quanelor.remotedatasource.contact.ContactRemoteEntity
import com.quanelor.remotedatasource.contact.ContactService
import com.quanelor.remotedatasource.contact.GetContactRequest
import com.quanelor.remotedatasource.contact.GetContactsRequest
import com.alsavia.data.Contact
import com.alsavia.data.Phone
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent

/**
 * Gets the agent's contacts from the listings service. The callbacks run on the main thread.
 */
class ContactRepository {

    /**
     * The service is built on first use from the ServiceFactory held by Koin, so constructing the
     * repository does no lookup.
     */
    private val service: ContactService by lazy {
        KoinJavaComponent.get(ServiceFactory::class.java).create(ContactService::class.java)
    }

    /**
     * The contact with its phones and language.
     */
    fun getContactFull(contactId: String, success: (Contact) -> Unit, error: (Throwable) -> Unit) {
        // Each call starts its own MainScope coroutine, so calls run independently of one another.
        MainScope().launch {
            val entity = try {
                service.getContact(GetContactRequest(GetContactRequest.Parameters(contactId)))
            } catch (e: Exception) {
                error(e)
                // Leaving the coroutine here keeps success from running once error has been
                // called.
                return@launch
            }
            // The mapping runs after the try, so only failures of the service call go to error.
            success(toContact(entity))
        }
    }

    /**
     * All the agent's contacts.
     */
    fun getContacts(success: (List<Contact>) -> Unit, error: (Throwable) -> Unit) {
        MainScope().launch {
            val entities = try {
                // A response whose contacts list is null counts as empty, so success gets an empty
                // list.
                service.getContacts(GetContactsRequest()).contacts.orEmpty()
            } catch (e: Exception) {
                error(e)
                return@launch
            }
            success(entities.map { toContact(it) })
        }
    }

    /**
     * Phones of a type the app does not use are left out.
     */
    private fun toContact(entity: ContactRemoteEntity) =
        Contact(
            id = entity.id,
            name = entity.name.orEmpty(),
            language = entity.language,
            phones = entity.phones.orEmpty().mapNotNull { phone ->
                toPhoneType(phone.type)?.let { Phone(it, phone.number) }
            }
        )

    /**
     * Only "cellular" maps to a type. Any other value, null included, gives null, and toContact
     * then drops that phone: a contact with one "cellular" phone and one "fax" phone keeps a
     * single Phone.
     */
    private fun toPhoneType(type: String?): PhoneType? =
        when (type) {
            PHONE_TYPE_CELLULAR -> PhoneType.Cellular()
            else -> null
        }

    companion object {
        private const val PHONE_TYPE_CELLULAR = "cellular"
    }
}
