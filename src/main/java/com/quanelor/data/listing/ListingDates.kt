/*
 * Holds a listing's last-seen and listed dates; both default to null.
 */
package com.quanelor.data.listing

import java.io.Serializable
import java.util.Date

data class ListingDates(val lastTimeSeenAt: Date? = null, val listedAt: Date? = null) : Serializable
