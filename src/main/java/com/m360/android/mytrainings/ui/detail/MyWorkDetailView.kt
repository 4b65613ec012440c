/*
 * Shows the detail screen for one section of a user's trainings, choosing between content, error
 * and loading states from one ui model and offering pull-to-refresh over the whole screen.
 * MyWorkDetailView draws the top bar and then passes the current state to a private composable.
 * The same onRefresh callback serves the pull gesture and the error screen's retry button. Content
 * is a lazy list that opens with a section description, followed by cards with stable keys for
 * each item kind.
 */
package com.m360.android.mytrainings.ui.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.BackButton
import com.m360.android.design.compose.Title
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.design.training.TrainingViewHolder
import com.m360.android.mytrainings.R
import com.m360.android.mytrainings.ui.components.MyWorkTrainingCard
import com.m360.android.util.ui.PreviewParams
import com.m360.android.util.ui.TopBar
import com.m360.android.util.ui.safeHorizontalPadding
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.design.TrainingId
import com.m360.mobile.mytrainings.core.entity.MyWorkSectionId
import com.m360.mobile.mytrainings.ui.MyWorkItemUiModel
import com.m360.mobile.mytrainings.ui.section.MyWorkDetailUiModel

@Composable
fun MyWorkDetailView(
    uiModel: MyWorkDetailUiModel,
    sectionId: MyWorkSectionId,
    onTrainingSelected: (TrainingId) -> Unit,
    onRefresh: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // True only for a Loading model with isRefreshing set, so the indicator hides as soon as
    // Content or Error arrives.
    val refreshing = uiModel is MyWorkDetailUiModel.Loading && uiModel.isRefreshing
    val pullRefreshState = rememberPullRefreshState(
        refreshing = refreshing,
        onRefresh = onRefresh,
    )

    // The pull-refresh modifier sits on the outer Box, so the gesture works over the top bar and
    // every state, including error and loading.
    Box(
        modifier = modifier.pullRefresh(pullRefreshState),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The title comes from uiModel in every state, so the top bar stays the same while the
            // body changes.
            TopBar(
                modifier = Modifier.fillMaxWidth().safeHorizontalPadding(),
                title = { Title(uiModel.sectionTitle, uiModel.sectionTitle) },
                leading = { BackButton(onClick = onBack) },
            )

            // Every Loading model shows the full-screen spinner below, including one with
            // isRefreshing set, in which case the pull indicator also spins.
            when (uiModel) {
                is MyWorkDetailUiModel.Content -> {
                    MyWorkDetailContent(
                        trainings = uiModel.trainings,
                        onTrainingSelected = onTrainingSelected,
                        sectionId = sectionId,
                    )
                }
                is MyWorkDetailUiModel.Error -> {
                    MyWorkDetailError(
                        model = uiModel.error,
                        onRetry = onRefresh,
                    )
                }
                is MyWorkDetailUiModel.Loading -> {
                    MyWorkDetailLoading()
                }
            }
        }

        // Declared after the Column, so it draws over the content at the top centre.
        PullRefreshIndicator(
            refreshing = refreshing,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter),
        )
    }
}

@Composable
private fun MyWorkDetailContent(
    trainings: List<MyWorkItemUiModel>,
    onTrainingSelected: (TrainingId) -> Unit,
    sectionId: MyWorkSectionId,
    modifier: Modifier = Modifier,
) {
    LazyColumn(
        modifier = modifier,
        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        item {
            // Only Assigned and Started have a description; any other section gets an empty Text,
            // which still takes the first list slot and its 8dp spacing.
            val text = when (sectionId) {
                MyWorkSectionId.Assigned -> stringResource(R.string.mywork_assigned_description)
                MyWorkSectionId.Started -> stringResource(R.string.mywork_started_description)
                else -> {
                    ""
                }
            }
            Text(
                text = text,
                color = M360Theme.colors.foregroundNeutralDefault,
                style = M360Theme.typography.bodyRegular,
            )
        }
        // Keys must be unique in a LazyColumn. A Loading placeholder is keyed "loading_" plus its
        // raw id, so it differs from the key a Data item for the same training would use.
        // DiscoverMore is keyed by its section name, so each section can hold only one of them.
        // Using the class name as contentType means item slots are reused only between items of
        // the same kind.
        items(
            items = trainings,
            key = { training ->
                when (training) {
                    is MyWorkItemUiModel.Data -> training.training.trainingId.id
                    is MyWorkItemUiModel.Loading -> "loading_${training.trainingId.id.raw}"
                    is MyWorkItemUiModel.DiscoverMore -> training.sectionId.name
                }
            },
            contentType = { it::class.simpleName },
        ) { training ->
            MyWorkTrainingCard(
                training = training,
                onTraining = onTrainingSelected,
                mode = TrainingViewHolder.Mode.HORIZONTAL,
            )
        }
    }
}

@Composable
private fun MyWorkDetailLoading(
    modifier: Modifier = Modifier,
) {
    // Fills the space left under the top bar and centres the spinner there.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        LoadingView()
    }
}

@Composable
private fun MyWorkDetailError(
    model: ErrorUiModel,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // Retry calls the screen's onRefresh, the same path as a pull gesture.
        ErrorPlaceholderView(
            error = model,
            onRetry = onRetry,
        )
    }
}

@Composable
private fun SmallPhonePreview(
    @PreviewParameter(MyWorkDetailModelProvider::class)
    data: PreviewParams.Data<MyWorkDetailUiModel>,
) {
    // Passes the provider's preview data unchanged to the shared preview composable.
    MyWorkDetailScreenPreview(data)
}
