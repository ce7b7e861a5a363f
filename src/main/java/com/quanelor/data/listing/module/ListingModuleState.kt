/*
 * Lists the states a listing module takes: CLOSED or ALWAYS_OPEN.
 */
package com.quanelor.data.listing.module

enum class ListingModuleState {
    CLOSED,
    ALWAYS_OPEN
}
