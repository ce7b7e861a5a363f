package com.quanelor.data

import java.io.Serializable

/**
 * A colour as a hex string, e.g. "#54C290".
 */
data class Color(val hex: String) : Serializable
