/*
 * Declares an empty serializable type with no fields or behaviour.
 */
package com.quanelor.data.hotsheet

import java.io.Serializable

class HotsheetType : Serializable
