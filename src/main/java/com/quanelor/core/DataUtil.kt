package com.quanelor.core

/**
 * Null-safe checks called from Java; a null value counts as empty.
 */
object DataUtil {
    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection.isNullOrEmpty()

    @JvmStatic
    fun isEmpty(value: String?): Boolean = value.isNullOrEmpty()

    @JvmStatic
    fun getValueOrEmpty(value: String?): String = value.orEmpty()
}
