/*
 * Draws an icon beside a label so that the icon sits centred on the label's first line. It does
 * this by pushing the icon down from the top of a top-aligned Row. The gap is half of what one
 * line is taller than the icon, and the line height is estimated from the font size.
 */
package com.m360.android.design.compose.text

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

/**
 * An icon and a label side by side, the icon centred on the first line of the label whatever
 * the number of lines: [text] is the label's font size, [icon] the icon's height.
 */
@Composable
fun TextAlignedRow(
    text: TextUnit,
    icon: Dp,
    label: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    iconPlacement: @Composable (Modifier) -> Unit,
) {
    // Converts the font size to dp with the current density, so the font scale is included. It
    // then scales the result to a line height. For example, 16.sp at a font scale of 1 gives 16.dp
    // × 1.4 = 22.4.dp.
    val lineHeight = with(LocalDensity.current) { text.toDp() } * LINE_HEIGHT_RATIO
    // With a 22.4.dp line and a 20.dp icon, the offset is (22.4 − 20) / 2 = 1.2.dp. When the icon
    // is taller than the line, the offset is clamped to zero, so the icon starts at the top rather
    // than above the row.
    val offset = ((lineHeight - icon) / 2).coerceAtLeast(0.dp)
    Row(modifier = modifier, horizontalArrangement = horizontalArrangement, verticalAlignment = Alignment.Top) {
        // The caller must apply this modifier to the icon; otherwise the offset is lost and the
        // icon stays at the top of the row.
        iconPlacement(Modifier.padding(top = offset))
        label()
    }
}

/** The height of a line of text for each unit of its font size. */
private const val LINE_HEIGHT_RATIO = 1.4f
