/*
 * Stores a legend title with a private row list, letting callers only read rows by index, count
 * them or test emptiness.
 */
package com.quanelor.data.searchresult.map.layer

import com.quanelor.data.application.StringId
import java.io.Serializable

data class MapLegend(
    val title: StringId = StringId.COMMON_EMPTY,
    private val values: List<MapLegendRow> = listOf()
): Serializable {
    /**
     * Throws for positions outside 0 until numberOfRows().
     */
    fun getRow(position: Int) = values[position]

    fun numberOfRows() = values.size

    val isEmpty: Boolean get() = values.isEmpty()
}
