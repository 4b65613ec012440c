/*
 * Wraps Material's determinate CircularProgressIndicator with the theme's progress colors and a
 * 3dp default stroke.
 */
package com.m360.android.design.compose

import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.theme.M360Theme

/** A ring filled to [progress], a fraction from 0 to 1, over a ring of the track color. */
@Composable
fun M360CircularProgressIndicator(
    progress: Float,
    modifier: Modifier = Modifier,
    color: Color = M360Theme.colors.userProgress,
    strokeWidth: Dp = 3.dp,
) {
    // Passing progress selects the determinate variant. The track is always the theme's progress
    // background and is not a parameter.
    CircularProgressIndicator(
        progress = progress,
        modifier = modifier,
        color = color,
        strokeWidth = strokeWidth,
        backgroundColor = M360Theme.colors.progressBackground,
    )
}
