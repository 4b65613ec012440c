/*
 * Renders the My Work screen in Compose: a pull-to-refresh Box holds a Column with an optional
 * dashboard summary, an optional offline banner and one body chosen from the MyWorkUiModel state
 * (loading, error, empty or a list of training sections). MyWorkView derives an offline flag and a
 * refreshing flag from the model. These drive both what is shown and the shared pull-refresh state
 * that the gesture modifier and the indicator read. User actions leave only through the callbacks,
 * so the screen keeps no state beyond what Compose remembers. A keyed side effect reports the
 * actionable trainings count for a badge whenever a new model arrives, and the offline banner
 * wraps a classic Android view through AndroidView.
 */
package com.m360.android.mytrainings.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.viewinterop.AndroidView

import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.placeholder.PlaceholderView
import com.m360.android.design.training.OfflineModeHeaderView
import com.m360.android.mytrainings.R
import com.m360.android.mytrainings.ui.components.MyWorkSection
import com.m360.android.util.ui.PreviewParams
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.design.TrainingId
import com.m360.mobile.managerdashboard.ui.summary.DashboardSummarySection
import com.m360.mobile.managerdashboard.ui.summary.DashboardSummaryUiModel
import com.m360.mobile.mytrainings.core.entity.MyWorkSectionId
import com.m360.mobile.mytrainings.ui.MyWorkUiModel
import com.m360.mobile.mytrainings.ui.TrainingSectionUiModel

/**
 * Built-in composable for MyWork screen.
 *
 * @param uiModel current UI state
 * @param onTraining callback when a training is clicked
 * @param onSeeAll callback when "see all" of a section is clicked
 * @param onRefresh callback when user pulls to refresh or taps retry
 * @param onEmptyAction callback when empty-state CTA is clicked
 * @param dashboardUiModel current dashboard summary entry state
 * @param onDashboard callback when dashboard entry is clicked
 * @param onRetryDashboard callback when dashboard retry is clicked
 * @param onRefreshDashboard callback when dashboard refresh is triggered
 * @param onBadgeCountUpdate callback invoked with actionable trainings count for main badge
 * @param modifier modifier of the root
 */
@Suppress("LongParameterList")
@Composable
public fun MyWorkView(
    uiModel: MyWorkUiModel,
    onTraining: (TrainingId) -> Unit,
    onSeeAll: (MyWorkSectionId) -> Unit,
    onRefresh: () -> Unit,
    onEmptyAction: () -> Unit,
    dashboardUiModel: DashboardSummaryUiModel,
    onDashboard: () -> Unit,
    onRetryDashboard: () -> Unit,
    onRefreshDashboard: () -> Unit,
    onBadgeCountUpdate: (count: Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only Content and Empty carry an offline flag; Error and Loading count as online, so in those
    // states the dashboard section is shown and the offline banner is hidden.
    val isOffline = when (uiModel) {
        is MyWorkUiModel.Content -> uiModel.isOffline
        is MyWorkUiModel.Empty -> uiModel.isOffline
        is MyWorkUiModel.Error,
        is MyWorkUiModel.Loading,
        -> false
    }
    // The pull indicator spins only for a Loading model whose isRefreshing is true; a Loading
    // model without it shows just the centered LoadingView body.
    val isLoading = uiModel is MyWorkUiModel.Loading && uiModel.isRefreshing
    // A pull refreshes both the work list and the dashboard summary, in that order; the offline
    // banner's retry runs the same pair.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isLoading,
        onRefresh = {
            onRefresh()
            onRefreshDashboard()
        },
    )

    // Runs on every composition so each new model can update the badge before the layout is built.
    UpdateBadgeCount(
        uiModel = uiModel,
        onBadgeCountUpdate = onBadgeCountUpdate,
    )

    Box(
        modifier = modifier.pullRefresh(pullRefreshState),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // While offline the dashboard summary is omitted, leaving the offline banner at the
            // top of the column.
            if (!isOffline) {
                DashboardSummarySection(
                    uiModel = dashboardUiModel,
                    onDashboard = onDashboard,
                    onRetryDashboard = onRetryDashboard,
                )
            }

            OfflineHeader(
                isOffline = isOffline,
                onRetry = {
                    onRefresh()
                    onRefreshDashboard()
                },
            )

            // Exactly one body is shown per state; the error retry calls onRefresh alone, so
            // unlike a pull or the offline retry it does not refresh the dashboard.
            when (uiModel) {
                is MyWorkUiModel.Loading -> MyWorkLoading()
                is MyWorkUiModel.Error -> MyWorkError(
                    error = uiModel.error,
                    onRetry = onRefresh,
                )
                is MyWorkUiModel.Empty -> MyWorkEmpty(
                    isCtaVisible = uiModel.isCallToActionVisible,
                    onAction = onEmptyAction,
                )
                is MyWorkUiModel.Content -> MyWorkSections(
                    sections = uiModel.trainingSections,
                    onTraining = onTraining,
                    onSeeAll = onSeeAll,
                )
            }
        }
        // Placed after the Column inside the Box so it draws above the content, centered at the
        // top.
        PullRefreshIndicator(
            refreshing = isLoading,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter),
        )
    }
}

@Composable
private fun UpdateBadgeCount(
    uiModel: MyWorkUiModel,
    onBadgeCountUpdate: (count: Int) -> Unit,
) {
    // Keyed on uiModel, the effect restarts only when a model unequal to the previous one arrives;
    // recompositions with an equal model do not resend the count.
    LaunchedEffect(uiModel) {
        // Loading leaves the badge at its last reported value until a result arrives, while Empty
        // and Error reset it to 0; for example, Content with actionableTrainingsCount 3, then
        // Loading, then Empty reports 3 and then 0.
        when (uiModel) {
            is MyWorkUiModel.Content -> onBadgeCountUpdate(uiModel.actionableTrainingsCount)
            is MyWorkUiModel.Empty,
            is MyWorkUiModel.Error,
            -> onBadgeCountUpdate(0)
            is MyWorkUiModel.Loading -> Unit
        }
    }
}

@Composable
private fun MyWorkSections(
    sections: List<TrainingSectionUiModel>,
    onTraining: (TrainingId) -> Unit,
    onSeeAll: (MyWorkSectionId) -> Unit,
) {
    // Rows are keyed by section id, so Compose keeps each row's state across reorders; LazyColumn
    // rejects duplicate keys, so section ids must be unique.
    LazyColumn {
        items(
            items = sections,
            key = TrainingSectionUiModel::id,
        ) { section ->
            MyWorkSection(
                model = section,
                onTraining = onTraining,
                onSeeAll = { onSeeAll(section.id) },
            )
        }
    }
}

@Composable
private fun OfflineHeader(
    isOffline: Boolean,
    modifier: Modifier = Modifier,
    onRetry: () -> Unit,
) {
    // AndroidView calls the factory only when it creates the view, so the texts and the retry
    // listener come from the composition that first shows the banner; no update block re-applies
    // them later.
    val factory: (Context) -> OfflineModeHeaderView = { context ->
        OfflineModeHeaderView(context).apply {
            setTitle(R.string.offline_mode_title)
            setDescription(R.string.offline_mode_description)
            setButtonText(R.string.try_again)
            setRetryClickListener { onRetry() }
        }
    }
    // When isOffline turns false, the AndroidView leaves composition and its view is dropped;
    // going offline again builds a new view through the factory.
    if (isOffline) {
        AndroidView(
            factory = factory,
            modifier = modifier.fillMaxWidth(),
        )
    }
}

@Composable
private fun MyWorkLoading(
    modifier: Modifier = Modifier,
) {
    // The loading, error and empty bodies all use this same full-size, centered Box layout.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        LoadingView()
    }
}

@Composable
private fun MyWorkError(
    error: ErrorUiModel,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        ErrorPlaceholderView(
            error = error,
            onRetry = onRetry,
        )
    }
}

@Composable
private fun MyWorkEmpty(
    isCtaVisible: Boolean,
    onAction: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        PlaceholderView(
            title = stringResource(R.string.my_work_empty_title),
            description = stringResource(R.string.my_work_empty_description).takeIf { isCtaVisible } ?: "",
            icon = R.drawable.illustration_my_work_empty,
            retryAction = stringResource(R.string.my_work_empty_action).takeIf { isCtaVisible },
            onRetry = if (isCtaVisible) onAction else {
                {}
            },
        )
    }
}

/**
 * Each parameter from MyWorkModelProvider pairs a screen model with a dashboard model, producing
 * one preview per pair.
 */
@Composable
@Preview
private fun SmallPhonePreview(
    @PreviewParameter(MyWorkModelProvider::class) data: PreviewParams.Data<Pair<MyWorkUiModel, DashboardSummaryUiModel>>,
) {
    // Delegates to the shared preview body, which receives the whole data wrapper.
    MyWorkScreenPreview(data)
}
