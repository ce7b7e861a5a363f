/*
 * Declares a serializable type that carries no fields or behaviour.
 */
package com.quanelor.data.listing

import java.io.Serializable

class ListingOption : Serializable
