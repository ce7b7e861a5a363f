package com.quanelor.data.language

/**
 * A language by its ISO 639-1 key, e.g. "en" or "fr".
 */
data class Language(val key: String)
