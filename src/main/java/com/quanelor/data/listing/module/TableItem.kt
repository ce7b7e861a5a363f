package com.quanelor.data.listing.module

import java.io.Serializable

/**
 * Declares an empty serializable type with no fields or behaviour.
 */
class TableItem : Serializable
