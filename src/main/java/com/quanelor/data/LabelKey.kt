/*
 * Keys of the labels AppLabel carries; UNDEFINED has ordinal zero.
 */
package com.quanelor.data

enum class LabelKey {
    UNDEFINED,
    MLS_NUMBER,
    LISTING_EDIT_SAVE_SUCCESSFUL_MESSAGE
}
