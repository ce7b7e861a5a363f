/*
 * Holds a photo's URL and its text, serializable with the listing.
 */
package com.quanelor.data.listing

import java.io.Serializable

data class Photo(
    val url: String,
    val text: String
) : Serializable
