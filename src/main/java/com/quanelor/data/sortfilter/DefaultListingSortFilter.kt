package com.quanelor.data.sortfilter

import com.quanelor.data.search.SearchMode

/**
 * The sort a search mode starts with.
 */
data class DefaultListingSortFilter(
    val searchMode: SearchMode,
    val sortFilter: ListingSortFilter
)
