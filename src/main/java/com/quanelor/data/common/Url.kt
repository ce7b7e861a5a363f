package com.quanelor.data.common

import java.io.Serializable

/**
 * A string used as a URL.
 * @param value the string value for the URL
 */
data class Url (val value: String = ""): Serializable {

    val isBlank: Boolean
        get() = value.isBlank()

    val isNotBlank: Boolean
        get() = value.isNotBlank()

    /**
     * Matches either scheme anywhere in the string, ignoring case, not only as a prefix.
     */
    val isAbsoluteUrl: Boolean
        get() = value.contains("http://", true) || value.contains("https://", true)
}
