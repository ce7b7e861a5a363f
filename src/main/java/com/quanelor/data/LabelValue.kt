/*
 * Pairs a label with its value, both plain strings, and is serializable.
 */
package com.quanelor.data

import java.io.Serializable

data class LabelValue(
    val label: String,
    val value: String
) : Serializable
