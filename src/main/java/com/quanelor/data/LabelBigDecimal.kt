/*
 * Declares an empty serializable type with no fields or behaviour.
 */
package com.quanelor.data

import java.io.Serializable

class LabelBigDecimal : Serializable
