package com.alsavia.data

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/**
 * One row of a button list (ButtonsConfigsListAdapter): icon, label, their colors and the action
 * run on a tap.
 */
data class ButtonConfig(
    @DrawableRes val icon: Int,
    @ColorInt val iconColor: Int,
    val label: String,
    @ColorInt val textColor: Int,
    val onClick: () -> Unit
)
