/*
 * Holds building blocks shared by the dashboard screens: a row of figures, full-size empty and
 * error states, and a layout that slides a header away as a staggered grid scrolls.
 * CollapsingHeaderLayout keeps the header's measured height in local state and derives the scroll
 * offset from the grid state on every recomposition. It switches to the sticky header once the
 * whole header is out of view.
 */
package com.m360.mobile.managerdashboard.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.mobile.design.ErrorUiModel

/** A dashboard's figures, each value over its label. */
@Composable
internal fun StatsHeader(stats: List<Pair<String, String>>, modifier: Modifier = Modifier) {
    // Each pair is destructured as (value, label), so the first element is the large figure. An
    // empty list leaves an empty row.
    Row(modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
        stats.forEach { (value, label) ->
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(value, style = M360Theme.typography.mediumTitle, color = M360Theme.colors.foregroundNeutralDefault)
                Text(label, style = M360Theme.typography.smallCaption, color = M360Theme.colors.foregroundNeutralDefault)
            }
        }
    }
}

@Composable
internal fun ContentEmpty(text: String, buttonText: String?, onButton: () -> Unit, modifier: Modifier = Modifier) {
    Column(modifier.fillMaxSize().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
        Text(text, style = M360Theme.typography.bodyRegular, textAlign = TextAlign.Center)
        // The button appears only when buttonText is non-null; otherwise onButton is never called.
        buttonText?.let { TextButton(onClick = onButton) { Text(it) } }
    }
}

@Composable
internal fun ContentError(error: ErrorUiModel, onRetry: () -> Unit, modifier: Modifier = Modifier) {
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) { ErrorPlaceholderView(error, onRetry) }
}

/**
 * A header over a scrolling grid: [header] gets the pixels scrolled
 * (it places itself), [stickyHeader] shows once it is scrolled away; [content] gets the header's height.
 */
@Composable
internal fun CollapsingHeaderLayout(
    gridState: LazyStaggeredGridState,
    gridCanScroll: Boolean,
    modifier: Modifier = Modifier,
    stickyHeader: @Composable (Modifier) -> Unit,
    header: @Composable (Modifier, Float) -> Unit,
    content: @Composable (Int) -> Unit,
) {
    // The height is zero until the header's first layout. onSizeChanged then stores its pixel
    // height, which triggers a recomposition.
    var headerHeight by remember { mutableIntStateOf(0) }
    // Once the first grid item has scrolled out, the header counts as fully scrolled. Before that,
    // the first item's offset is capped at the header height: with a 300 px header, an offset of
    // 120 gives 120 and an offset of 450 gives 300.
    val scrolled = if (gridState.firstVisibleItemIndex > 0) headerHeight else minOf(gridState.firstVisibleItemScrollOffset, headerHeight)
    // When the grid cannot scroll, the header stays in place whatever offsets the grid state
    // reports.
    val offset = if (gridCanScroll) scrolled else 0
    Box(modifier.fillMaxSize()) {
        // The content is drawn first, so the header and sticky header, which come later in the
        // Box, are drawn over it. It receives the measured height, which is zero on the first
        // frame.
        content(headerHeight)
        header(Modifier.onSizeChanged { headerHeight = it.height }, offset.toFloat())
        // The height check keeps the sticky header hidden before the header is measured, when an
        // offset of 0 would otherwise satisfy offset >= headerHeight.
        if (headerHeight > 0 && offset >= headerHeight) stickyHeader(Modifier.align(Alignment.TopCenter))
    }
}
