package com.alsavia.ui.utils

import android.content.res.Resources
import com.alsavia.R
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Date texts.
 */
object DateUtil {

    /**
     * How long before `to` the date `from` is, in its largest whole unit: "5 minutes ago",
     * "3 hours ago", "2 days ago". Empty for a null date.
     */
    @JvmStatic
    fun getDateTimeDiffInString(resources: Resources, from: Date?, to: Date): String {
        if (from == null) return ""
        val diff = (to.time - from.time).coerceAtLeast(0)
        val days = TimeUnit.MILLISECONDS.toDays(diff).toInt()
        val hours = TimeUnit.MILLISECONDS.toHours(diff).toInt()
        val minutes = TimeUnit.MILLISECONDS.toMinutes(diff).toInt()
        return when {
            days > 0 -> resources.getQuantityString(R.plurals.common_days_ago, days, days)
            hours > 0 -> resources.getQuantityString(R.plurals.common_hours_ago, hours, hours)
            else -> resources.getQuantityString(R.plurals.common_minutes_ago, minutes, minutes)
        }
    }
}
