/*
 * Ties a top bar's height to nested scrolling. TopBarState keeps the height in Compose state. The
 * behavior's connection shrinks the height before the content scrolls up, and grows it from
 * leftover downward scroll once the content is back at its top. M360CollapsingTopBar sizes itself
 * from that height. The connection acts only when it is attached through a nestedScroll modifier
 * around content driven by the same ScrollState.
 */
package com.m360.android.design.compose

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.platform.LocalDensity
import com.m360.android.design.compose.theme.M360Theme

/** How far a collapsing top bar is collapsed, between its expanded and collapsed heights. */
@Stable
class TopBarState(val collapsedHeightPx: Float, val expandedHeightPx: Float) {
    /** The current height, from [expandedHeightPx] down to [collapsedHeightPx]. */
    var heightPx by mutableFloatStateOf(expandedHeightPx)
        internal set

    /** 0 when expanded, 1 when collapsed. */
    val collapsedFraction: Float
        get() = (expandedHeightPx - heightPx) / (expandedHeightPx - collapsedHeightPx)
}

/**
 * Collapses a top bar as the content scrolls up, before the content moves, and expands it again
 * once the content is back at its top ([scrollProvider] at 0).
 */
class TopBarScrollBehavior private constructor(val state: TopBarState, scrollProvider: ScrollState) {
    val nestedScrollConnection: NestedScrollConnection = object : NestedScrollConnection {
        override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
            // Downward or zero movement is left to the content, and only upward drags collapse the
            // bar.
            if (available.y >= 0) return Offset.Zero
            val height = state.heightPx
            // The bar consumes only what it shrank. At 200px with a 100px floor, a 30px upward
            // drag gives 170 and returns -30. At 110px the bar stops at 100 and returns -10,
            // leaving -20 for the content.
            state.heightPx = (height + available.y).coerceAtLeast(state.collapsedHeightPx)
            return Offset(0f, state.heightPx - height)
        }

        override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
            // Only downward scroll the content left over expands the bar, and only while the
            // content sits at offset 0.
            if (available.y <= 0 || scrollProvider.value > 0) return Offset.Zero
            val height = state.heightPx
            state.heightPx = (height + available.y).coerceAtMost(state.expandedHeightPx)
            return Offset(0f, state.heightPx - height)
        }
    }

    companion object {
        @Composable
        fun create(collapsedHeightPx: Float, expandedHeightPx: Float, scrollProvider: ScrollState): TopBarScrollBehavior =
            remember(collapsedHeightPx, expandedHeightPx, scrollProvider) {
                // Remembered per heights and ScrollState, so a change to any of them starts a
                // fresh, expanded state.
                TopBarScrollBehavior(TopBarState(collapsedHeightPx, expandedHeightPx), scrollProvider)
            }
    }
}

/** A top bar as high as [scrollBehavior] says, with a back button over its [content]. */
@Composable
fun M360CollapsingTopBar(
    scrollBehavior: TopBarState,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit = {},
) {
    // Reading heightPx subscribes this composable, so each scroll step re-measures the bar.
    val height = with(LocalDensity.current) { scrollBehavior.heightPx.toDp() }
    Box(modifier = modifier.height(height).background(M360Theme.colors.backgroundApp)) {
        content()
        // Placed after content, so the back button draws above it at the top start corner.
        BackButton(onClick = onBack, modifier = Modifier.align(Alignment.TopStart))
    }
}
