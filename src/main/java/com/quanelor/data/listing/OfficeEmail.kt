/*
 * Serializable office email address and label, treated as empty only when both are empty.
 */
package com.quanelor.data.listing

import java.io.Serializable

data class OfficeEmail(val address: String = "",
                       val label: String = "") : Serializable {
    val isEmpty: Boolean
        get() {
            return address.isEmpty() && label.isEmpty()
        }
}
