/*
 * Draws the shared label of the summary banners; each banner view only chooses the text, color and
 * size.
 */
package com.alsavia.ui.listingsummary.banner

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.alsavia.R

/**
 * A banner of the listing summaries: short white text on a rounded colored label, smaller in the
 * small summary.
 */
@Composable
fun BannerText(text: String, color: Color, isSmall: Boolean = false, modifier: Modifier = Modifier) {
    // The caller's modifier comes first, then background, then padding, so the color fills the
    // padded area: 6 by 2dp around the text, or 4 by 1dp when small. Only one line shows, and
    // longer text ends in an ellipsis.
    Text(
        text = text,
        modifier = modifier
            .background(color, RoundedCornerShape(3.dp))
            .padding(horizontal = if (isSmall) 4.dp else 6.dp, vertical = if (isSmall) 1.dp else 2.dp),
        color = colorResource(R.color.listing_banner_text),
        style = if (isSmall) MaterialTheme.typography.overline else MaterialTheme.typography.caption,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}
