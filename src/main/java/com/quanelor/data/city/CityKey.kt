/*
 * Wraps a city's string key; data-class equality compares that string.
 */
package com.quanelor.data.city

data class CityKey(val value: String)
