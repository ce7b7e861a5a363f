package com.quanelor.data.address

class AddressFormatter(private val address: Address) {

    /**
     * "number street, unit, city, province", skipping blank parts; e.g. "123 3rd avenue, 4,
     * Montreal, Quebec". The region, country and postal code are left out.
     */
    fun toAddressWithoutPostalCodeString(): String =
        with(address) {
            listOf("$streetNumber $streetName".trim(), unitNumber, city, province)
                .filter { it.isNotBlank() }
                .joinToString(", ")
        }
}
