package com.quanelor.data.sortfilter

import java.io.Serializable

/**
 * The text shown for a direction, e.g. "Lowest first" for an ascending price.
 */
data class ListingSortFilterDirectionLabel(
    val listingSortFilterDirection: ListingSortFilterDirection,
    val label: String
) : Serializable
