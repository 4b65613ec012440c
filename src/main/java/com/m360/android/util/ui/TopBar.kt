/*
 * A top bar that centers the title across the full width while the leading and trailing slots are
 * pinned to the edges. The file also has a modifier that pads content by the horizontal
 * safe-drawing insets.
 */
package com.m360.android.util.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.unit.dp

/**
 * A top bar of three slots: [leading] at the start (e.g. a back button), [title] in the middle and
 * [trailing] at the end (e.g. an icon button).
 */
@Composable
fun TopBar(
    modifier: Modifier = Modifier,
    title: @Composable RowScope.() -> Unit,
    leading: @Composable RowScope.() -> Unit = {},
    trailing: @Composable RowScope.() -> Unit = {},
) {
    // The bar is at least 56 dp tall, and taller content makes it grow.
    Box(modifier = modifier.heightIn(min = 56.dp), contentAlignment = Alignment.Center) {
        // The 56 dp side padding keeps the title clear of slots up to 56 dp wide; wider slots
        // overlap it.
        Row(Modifier.padding(horizontal = 56.dp), verticalAlignment = Alignment.CenterVertically, content = title)
        // Drawn after the title, so the slots sit above it wherever they overlap.
        Row(Modifier.align(Alignment.CenterStart), verticalAlignment = Alignment.CenterVertically, content = leading)
        Row(Modifier.align(Alignment.CenterEnd), verticalAlignment = Alignment.CenterVertically, content = trailing)
    }
}

/** Keeps the content clear of the display cutout and system bars on the left and right sides. */
fun Modifier.safeHorizontalPadding(): Modifier = composed {
    // composed is needed because WindowInsets.safeDrawing can only be read during composition.
    windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Horizontal))
}
