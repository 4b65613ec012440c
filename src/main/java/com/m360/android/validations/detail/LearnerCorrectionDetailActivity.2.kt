package com.m360.android.validations.detail

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import com.m360.android.design.compose.M360CollapsingTopBar
import com.m360.android.design.compose.TopBarScrollBehavior
import com.m360.android.design.compose.theme.M360Theme
import com.m360.mobile.validations.ui.correction.CorrectionDetailUiModel

@Composable
internal fun LearnerCorrectionDetailPage(
    state: State<CorrectionDetailUiModel>,
    onRetry: () -> Unit,
    onBack: () -> Unit,
    onRetryClicked: () -> Unit,
    onForumClick: () -> Unit,
    onPageChange: (Int) -> Unit,
) {
    // One scroll state is shared: the top bar behavior reads it to collapse, so the content must
    // scroll with this same state for the bar to track it.
    val scrollState = rememberScrollState()
    val expandedHeight = 164.dp
    val collapsedHeight = 56.dp
    // Heights are converted to pixels with the current density, so the bar collapses from 164dp to
    // 56dp, a travel of 108dp, whatever the screen density.
    val scrollBehavior = TopBarScrollBehavior.create(
        collapsedHeightPx = with(LocalDensity.current) { collapsedHeight.toPx() },
        expandedHeightPx = with(LocalDensity.current) { expandedHeight.toPx() },
        scrollProvider = scrollState,
    )

    // The nested scroll connection lets the top bar consume scroll deltas before the content does,
    // so it collapses first.
    Scaffold(
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            M360Theme(true) {
                M360CollapsingTopBar(
                    scrollBehavior = scrollBehavior.state,
                    modifier = Modifier.fillMaxWidth(),
                    onBack = onBack,
                    content = { TopBarContent(state = state, scrollBehavior = scrollBehavior.state) },
                )
            }
        },
        content = { paddingValues ->
            when (val correctionState = state.value) {
                is CorrectionDetailUiModel.Content -> {
                    // Content wires onRetryClicked, while Error uses onRetry: the two retry
                    // callbacks are distinct and must not be swapped.
                    DetailContent(
                        model = correctionState,
                        modifier = Modifier.padding(paddingValues),
                        onRetry = onRetryClicked,
                        onAction = { onForumClick() },
                        onPageChange = onPageChange,
                    )
                }

                is CorrectionDetailUiModel.Error -> {
                    DetailError(
                        uiModel = correctionState,
                        onRetry = onRetry,
                        modifier = Modifier.padding(paddingValues),
                    )
                }

                // Loading is matched by identity rather than with "is", so it must stay a single
                // object.
                CorrectionDetailUiModel.Loading -> {
                    DetailLoading(
                        modifier = Modifier.padding(paddingValues),
                    )
                }
            }
        },
    )
}
