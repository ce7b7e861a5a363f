package com.alsavia.ui.common.animation

import androidx.navigation.NavOptions
import com.alsavia.R

/**
 * Navigation options of a screen that slides up from the bottom over the current one and slides
 * back down when closed.
 */
fun buildNavOption(): NavOptions =
    NavOptions.Builder()
        .setEnterAnim(R.anim.slide_in_from_bottom)
        .setExitAnim(R.anim.stay)
        .setPopEnterAnim(R.anim.stay)
        .setPopExitAnim(R.anim.slide_out_to_bottom)
        .build()
