/*
 * Declares a serializable type that holds no fields or behaviour.
 */
package com.quanelor.data.listing.module

import java.io.Serializable

class Document : Serializable
