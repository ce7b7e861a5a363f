package com.quanelor.localdatasource.refvalues.applabel

import com.quanelor.data.LabelKey

object LabelKeyMapper {
    /**
     * Matches the constant's name ignoring case, e.g. "mls_number" gives MLS_NUMBER; an unknown
     * key gives UNDEFINED.
     */
    fun getLabelKey(key: String): LabelKey =
        LabelKey.values().firstOrNull { it.name.equals(key, ignoreCase = true) } ?: LabelKey.UNDEFINED
}
