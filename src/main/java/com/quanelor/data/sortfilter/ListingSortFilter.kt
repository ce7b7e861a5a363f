/*
 * Pairs what listings are sorted by with the direction of sorting.
 */
package com.quanelor.data.sortfilter

import java.io.Serializable

data class ListingSortFilter(
    val sortFilterType: ListingSortFilterType,
    val direction: ListingSortFilterDirection
) : Serializable
