package com.alsavia.data

import java.io.Serializable

/**
 * A search the user saved: the criteria it runs with.
 */
data class SavedSearch(
    val criteria: HashMap<String, Any> = HashMap()
) : Serializable
