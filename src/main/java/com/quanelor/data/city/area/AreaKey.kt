/*
 * Wraps an area's string key; equal strings give equal keys.
 */
package com.quanelor.data.city.area

data class AreaKey(val value: String)
