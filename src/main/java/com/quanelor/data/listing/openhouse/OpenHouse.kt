/*
 * Declares a serializable type that holds no fields or behaviour.
 */
package com.quanelor.data.listing.openhouse

import java.io.Serializable

class OpenHouse : Serializable
