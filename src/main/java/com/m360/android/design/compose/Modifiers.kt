/*
 * Holds shared Modifier extensions. composed lets autoMirrored read the layout direction where it
 * is applied.
 */
package com.m360.android.design.compose

import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

/** Mirrors the element horizontally in right-to-left layouts, e.g. an arrow that points back. */
fun Modifier.autoMirrored(): Modifier = composed {
    // Scaling x by -1 flips the drawing about its center. Left-to-right layouts get the receiver
    // back, so nothing is added.
    if (LocalLayoutDirection.current == LayoutDirection.Rtl) scale(scaleX = -1f, scaleY = 1f) else this
}
