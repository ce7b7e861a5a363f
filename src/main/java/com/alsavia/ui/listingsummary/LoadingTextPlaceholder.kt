/*
 * Draws the grey bar that the summary text views show in place of a line while loading.
 */
package com.alsavia.ui.listingsummary

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.alsavia.R

/**
 * A grey bar standing for a line of text that is still loading.
 */
@Composable
internal fun LoadingTextPlaceholder() {
    // Always 120 by 12dp with 2dp corners, whatever the length of the text it replaces, in the
    // photo placeholder's color.
    Box(
        modifier = Modifier
            .width(120.dp)
            .height(12.dp)
            .background(colorResource(R.color.listing_photo_placeholder), RoundedCornerShape(2.dp))
    )
}
