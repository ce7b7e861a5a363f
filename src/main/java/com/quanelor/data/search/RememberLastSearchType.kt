/*
 * Lists two options for whether a previous search is reused.
 */
package com.quanelor.data.search

enum class RememberLastSearchType {
    START_WITH_NEW_SEARCH,
    START_WITH_PREVIOUS_SEARCH_AND_ASK_FOR_NEW
}
