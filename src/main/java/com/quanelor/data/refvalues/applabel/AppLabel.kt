package com.quanelor.data.refvalues.applabel

import com.quanelor.data.LabelKey

/**
 * A text of the app served by the listings service, in the current language.
 */
data class AppLabel(
    val key: LabelKey,
    val label: String
)
