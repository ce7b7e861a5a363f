/*
 * Models map legend rows as a sealed, Serializable hierarchy in which each row has a title and
 * either a solid color or a pattern Url.
 */
package com.quanelor.data.searchresult.map.layer

import com.quanelor.data.Color
import com.quanelor.data.application.StringId
import com.quanelor.data.common.Url

import java.io.Serializable

sealed class MapLegendRow(open val title: StringId) : Serializable {
    data class ColorRow(override val title: StringId, val color: Color) :
        MapLegendRow(title)

    data class PatternRow(override val title: StringId, val pattern: Url) :
        MapLegendRow(title)
}
