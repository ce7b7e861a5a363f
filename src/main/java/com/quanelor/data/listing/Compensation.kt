/*
 * Serializable compensation text; it counts as empty when value and label are empty, ignoring the
 * disclaimer.
 */
package com.quanelor.data.listing

import java.io.Serializable

data class Compensation(val value: String = "",
                        val label: String = "",
                        val disclaimer: String = "") : Serializable {

    val isEmpty: Boolean
        get() {
            return value.isEmpty() && label.isEmpty()
        }
}
