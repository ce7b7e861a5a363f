package com.quanelor.data.sortfilter

import java.io.Serializable

/**
 * The order of a sort; key is the service's name for it.
 */
sealed class ListingSortFilterDirection : Serializable {
    abstract val key: String

    data class Ascending(override val key: String = "asc") : ListingSortFilterDirection()
    data class Descending(override val key: String = "desc") : ListingSortFilterDirection()
}
