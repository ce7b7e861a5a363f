/*
 * Holds a postal address whose parts default to empty strings, so Address() is blank;
 * AddressFormatter joins the non-blank parts.
 */
package com.quanelor.data.address

import java.io.Serializable

data class Address(
    val streetNumber: String = "",
    val streetName: String = "",
    val unitNumber: String = "",
    val city: String = "",
    val region: String = "",
    val province: String = "",
    val country: String = "",
    val zipCode: String = "",
    val isHidden: Boolean = false
) : Serializable
