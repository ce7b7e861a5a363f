package com.alsavia.ui.search.results.map.legend

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.quanelor.data.application.StringId
import com.quanelor.data.searchresult.map.layer.MapLegend
import com.quanelor.data.searchresult.map.layer.MapLegendRow

/**
 * Shows a map layer legend: its title, then one line per row with the row's colour swatch and
 * label. A pattern row keeps an empty swatch (its image is not loaded).
 */
class MapLayerLegendContainer(context: Context) : LinearLayout(context) {

    init {
        orientation = VERTICAL
    }

    fun setLegend(legend: MapLegend) {
        removeAllViews()
        val padding = dp(16)
        addView(TextView(context).apply {
            text = text(legend.title)
            textSize = 16f
            setPadding(padding, dp(8), padding, dp(8))
        })
        for (position in 0 until legend.numberOfRows()) {
            addView(rowView(legend.getRow(position)))
        }
    }

    private fun rowView(row: MapLegendRow): LinearLayout = LinearLayout(context).apply {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(dp(16), dp(4), dp(16), dp(4))
        addView(View(context).apply {
            if (row is MapLegendRow.ColorRow) {
                setBackgroundColor(Color.parseColor(row.color.hex))
            }
        }, LayoutParams(dp(24), dp(16)))
        addView(TextView(context).apply {
            text = text(row.title)
            setPadding(dp(12), 0, 0, 0)
        })
    }

    // Each StringId has the string resource of the same name in lower case.
    private fun text(id: StringId): String =
        resources.getString(resources.getIdentifier(id.name.lowercase(), "string", context.packageName))

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()
}
