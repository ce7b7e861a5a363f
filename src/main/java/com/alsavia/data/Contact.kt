package com.alsavia.data

import com.quanelor.data.phone.PhoneType

/**
 * A contact of the agent, with the phones the contact service returns for it.
 */
class Contact(
    val id: String,
    val language: String? = null,
    val phones: List<Phone> = emptyList(),
    val name: String = ""
) {
    /**
     * The first phone of the given kind, or null.
     */
    fun getFirstPhoneByType(type: PhoneType): Phone? =
        phones.firstOrNull { it.type == type }
}

class Phone(
    val type: PhoneType,
    val phoneNumber: String?
)
