/*
 * Pairs a sort filter type with its display label.
 */
package com.quanelor.data.sortfilter

import java.io.Serializable

data class ListingSortFilterLabel(
    val listingSortFilterType: ListingSortFilterType,
    val label: String
) : Serializable
