package com.alsavia.ui.common.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.alsavia.ui.common.color.BrandingColorProvider
import org.koin.java.KoinJavaComponent

/**
 * Material theme in the branding colors: primary is the branding primary color, secondary its
 * accent color.
 */
@Composable
fun BrandedTheme(content: @Composable () -> Unit) {
    val colorProvider = remember { KoinJavaComponent.get(BrandingColorProvider::class.java) }
    MaterialTheme(
        colors = lightColors(
            primary = Color(colorProvider.getPrimaryColor()),
            secondary = Color(colorProvider.accentColor)
        ),
        content = content
    )
}
