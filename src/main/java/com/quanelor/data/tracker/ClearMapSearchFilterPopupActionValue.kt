/*
 * The two outcomes of the clear-filter popup: clicked or dismissed.
 */
package com.quanelor.data.tracker

enum class ClearMapSearchFilterPopupActionValue {
    CLICKED,
    DISMISSED
}
