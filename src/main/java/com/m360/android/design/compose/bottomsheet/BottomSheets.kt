/*
 * Provides the parts of a bottom sheet: a drag grabber, a header-over-content frame, and a
 * scaffold that drives a Material modal sheet from a Boolean. The scaffold keeps two directions in
 * step. When the caller changes isVisible, it calls show or hide on the sheet state. When the
 * sheet state ends in Hidden while the caller still wants it visible, it reports that through
 * onDismissRequest.
 */
package com.m360.android.design.compose.bottomsheet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.theme.M360Theme
import kotlinx.coroutines.flow.drop

/** The little bar at the top of a sheet that shows it can be dragged. */
@Composable
fun BottomSheetGrabber(modifier: Modifier = Modifier) {
    // The caller's modifier goes on the outer full-width box. That box adds 8dp above and below
    // the bar and centers it.
    Box(modifier.fillMaxWidth().padding(vertical = 8.dp), contentAlignment = Alignment.Center) {
        Box(
            Modifier
                .size(width = 40.dp, height = 4.dp)
                .background(M360Theme.colors.borderNeutralDefault, RoundedCornerShape(2.dp))
        )
    }
}

/**
 * The frame of a sheet: [header] above [content], which takes the rest of the height. Each is
 * given the modifier that places it.
 */
@Composable
fun BottomSheetLayout(
    header: @Composable ColumnScope.(Modifier) -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.(Modifier) -> Unit,
) {
    Column(modifier = modifier.background(M360Theme.colors.backgroundWhite)) {
        header(Modifier.fillMaxWidth())
        // Column measures weighted children after the header, so the content gets at most the
        // height that is left. With fill = false the content may stay shorter than that, so the
        // sheet shrinks to fit short content.
        content(Modifier.fillMaxWidth().weight(1f, fill = false))
    }
}

/**
 * Shows [sheetContent] in a modal sheet over [content] while [isVisible]; a swipe or a tap
 * outside that hides it calls [onDismissRequest].
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ModalBottomSheetScaffold(
    sheetContent: @Composable ColumnScope.() -> Unit,
    onDismissRequest: () -> Unit,
    isVisible: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // With skipHalfExpanded, show() goes straight from Hidden to Expanded.
    val state = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, skipHalfExpanded = true)
    // These holders let the long-running collector below read the newest isVisible and callback
    // without being restarted when either changes.
    val visible = rememberUpdatedState(isVisible)
    val dismiss = rememberUpdatedState(onDismissRequest)
    LaunchedEffect(isVisible) { if (isVisible) state.show() else state.hide() }
    LaunchedEffect(state) {
        // drop(1) skips the Hidden value that comes out when collection starts. A later Hidden
        // while visible is still true means the user closed the sheet; a hide() caused by
        // isVisible turning false does not count, so only the first case calls dismiss.
        snapshotFlow { state.currentValue }.drop(1).collect { value ->
            if (value == ModalBottomSheetValue.Hidden && visible.value) dismiss.value()
        }
    }
    ModalBottomSheetLayout(
        sheetContent = sheetContent,
        modifier = modifier,
        sheetState = state,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetBackgroundColor = M360Theme.colors.backgroundWhite,
        content = content,
    )
}

@Preview
@Composable
private fun BottomSheetLayoutPreview() = M360Theme {
    BottomSheetLayout(header = BottomSheetLayoutPreviews.previewHeader) {}
}
