/*
 * Serializable office phone number and label, treated as empty only when both are empty.
 */
package com.quanelor.data.listing

import java.io.Serializable

data class OfficePhone(val number: String = "",
                       val label: String = "") : Serializable {
    val isEmpty: Boolean
        get() {
            return number.isEmpty() && label.isEmpty()
        }

}
