/*
 * Shows the dashboard items in a vertically scrolling staggered grid on the theme's subtle surface
 * colour, with padding that keeps content inside the safe drawing area. Each item is capped at the
 * theme's max element width and centered in its column, and the item's string callback is passed
 * straight to onItem. Callers can supply their own grid state and add extra top padding.
 */
package com.m360.mobile.managerdashboard.ui.dashboard.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.theme.LocalMaxElementWidth
import com.m360.android.design.compose.theme.M360Theme
import com.m360.mobile.managerdashboard.ui.item.DashboardListItem
import com.m360.mobile.managerdashboard.ui.item.DashboardListItemUiModel

@Composable
internal fun ContentList(
    items: List<DashboardListItemUiModel>,
    onItem: (String) -> Unit,
    modifier: Modifier = Modifier,
    additionalTopPadding: Dp = 0.dp,
    state: LazyStaggeredGridState = rememberLazyStaggeredGridState(),

) {
    val maxWidth = LocalMaxElementWidth.current
    val direction = LocalLayoutDirection.current
    // Each edge gets a 16dp gutter on top of the safe drawing inset, and start and end follow the
    // layout direction so right-to-left layouts mirror. The top edge skips the inset: it is 16dp
    // plus additionalTopPadding, so 24dp of extra padding gives 40dp whatever the status bar
    // height.
    val padding = WindowInsets.safeDrawing.asPaddingValues().run {
        val bottom = calculateBottomPadding() + 16.dp
        val start = calculateStartPadding(direction) + 16.dp
        val end = calculateEndPadding(direction) + 16.dp
        PaddingValues(start = start, top = 16.dp + additionalTopPadding, end = end, bottom = bottom)
    }
    LazyVerticalStaggeredGrid(
        columns = StaggeredGridCells.Adaptive(360.dp),
        modifier = modifier
            .background(M360Theme.colors.backgroundSurfaceSubtle)
            .fillMaxSize(),
        state = state,
        contentPadding = padding,
        verticalItemSpacing = 8.dp,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // No key is given, so items are tracked by their position in the list.
        items(items.size) { index ->
            Box(
                modifier = Modifier.widthIn(max = maxWidth).fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // The item is capped at maxWidth inside a full-width Box, so in a wider column it
                // sits centered rather than stretched.
                DashboardListItem(
                    items[index],
                    onItem,
                    modifier = Modifier.widthIn(max = maxWidth)
                )
            }
        }
    }
}

@LightAndDarkPreview
@Composable
private fun ContentListPreview() {
    // Previews five identical sample items with a click handler that does nothing.
    M360Theme { ContentList(items = List(5) { getSampleSimpleListDashboardListItem() }, {}) }
}
