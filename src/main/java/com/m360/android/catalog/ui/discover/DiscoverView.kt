/*
 * Renders the Discover catalog screen from a DiscoverUiModel, choosing between sectioned content,
 * an offline training list, an empty placeholder, an error placeholder and a loading spinner.
 * DiscoverView wraps everything in a pull-to-refresh Box, keeps the search field on top in every
 * state, and then branches on the model's subtype. Both content variants go through
 * DiscoverSections, which lays out sections in a LazyColumn and passes training sections to
 * DiscoverSection. Offline content is wrapped by getOfflineSection into one Trainings section, so
 * it reuses the same rendering path. User actions go up through callbacks; the only state held
 * here is the pull-refresh state and remembered lambdas.
 */
package com.m360.android.catalog.ui.discover

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.m360.android.catalog.R
import com.m360.android.catalog.ui.discover.components.DiscoverSlideSection
import com.m360.android.catalog.ui.discover.components.DiscoverTrainingCard
import com.m360.android.catalog.ui.discover.components.OfflineHeader
import com.m360.android.catalog.ui.discover.components.SearchInput
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.placeholder.PlaceholderView
import com.m360.android.design.compose.training.TrainingsSection
import com.m360.mobile.catalog.ui.model.DiscoverSectionId
import com.m360.mobile.catalog.ui.model.DiscoverSectionUiModel
import com.m360.mobile.catalog.ui.model.DiscoverUiModel
import com.m360.mobile.catalog.ui.model.SlideUiModel
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.design.TrainingUiModel

/**
 * The opt-in is required by the pullrefresh APIs. onRefresh serves three triggers: the pull
 * gesture, the offline header and the error retry button.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun DiscoverView(
    uiModel: DiscoverUiModel,
    onSearchSelected: () -> Unit,
    onTraining: (TrainingUiModel) -> Unit,
    onCarouselNavigation: (String) -> Unit,
    onSeeAll: (DiscoverSectionUiModel.Trainings) -> Unit,
    onRedirectToHomeGroup: () -> Unit,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only Content carries a loading flag, so every other state yields false. For example, the
    // Loading state shows the centered LoadingView, not the pull indicator.
    val isLoading = (uiModel as? DiscoverUiModel.Content)?.loading ?: false
    // The refreshing value comes from the model, not local state, so the indicator keeps spinning
    // until the model clears loading.
    val pullRefreshState = rememberPullRefreshState(refreshing = isLoading, onRefresh = onRefresh)
    // Slides without a url don't navigate anywhere
    val onSlideSelected: (SlideUiModel) -> Unit = remember(onCarouselNavigation) {
        { slide -> slide.url?.let(onCarouselNavigation) }
    }
    // The pullRefresh modifier sits on the outer Box, so the gesture works over whichever state is
    // shown below the search field.
    Box(
        modifier = modifier.pullRefresh(pullRefreshState),
    ) {
        Column {
            SearchInput(
                onClick = onSearchSelected,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
            )
            when (uiModel) {
                is DiscoverUiModel.Content -> DiscoverSections(
                    sections = uiModel.sections,
                    onTraining = onTraining,
                    onCarouselNavigation = onSlideSelected,
                    onSeeAll = onSeeAll,
                )
                is DiscoverUiModel.OfflineContent -> {
                    // In the offline state, this header gives a second way to call onRefresh
                    // besides pulling.
                    OfflineHeader(onRefresh = onRefresh)
                    DiscoverSections(
                        sections = getOfflineSection(
                            title = stringResource(R.string.catalog_section_offline),
                            uiModel = uiModel,
                        ),
                        onTraining = onTraining,
                        onCarouselNavigation = onSlideSelected,
                        onSeeAll = onSeeAll,
                    )
                }
                is DiscoverUiModel.Empty -> DiscoverEmpty(
                    empty = uiModel,
                    onRedirectToHomeGroup = onRedirectToHomeGroup,
                )
                is DiscoverUiModel.Error -> DiscoverError(
                    error = uiModel.error,
                    onRefresh = onRefresh,
                )
                is DiscoverUiModel.Loading -> DiscoverLoading()
            }
        }
        // It is declared after the Column, so it draws on top of the content, pinned to the top
        // center.
        PullRefreshIndicator(
            refreshing = isLoading,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter),
        )
    }
}

/**
 * Returns a one-element list with the Offline id and See all hidden, so offline trainings have no
 * See all button. The title is passed in because stringResource only works inside a composable.
 */
private fun getOfflineSection(
    title: String,
    uiModel: DiscoverUiModel.OfflineContent,
) = listOf(
    DiscoverSectionUiModel.Trainings(
        sectionId = DiscoverSectionId.Offline,
        title = title,
        seeAllButtonIsVisible = false,
        trainings = uiModel.trainings,
    ),
)

@Composable
private fun DiscoverSections(
    sections: List<DiscoverSectionUiModel>,
    onTraining: (TrainingUiModel) -> Unit,
    onCarouselNavigation: (SlideUiModel) -> Unit,
    onSeeAll: (DiscoverSectionUiModel.Trainings) -> Unit,
) {
    LazyColumn {
        // Keys come from sectionId.toString(), so two sections with the same id in one list would
        // give duplicate keys, which LazyColumn rejects. contentType keeps slide rows and training
        // rows in separate reuse pools.
        items(
            items = sections,
            key = { section -> section.sectionId.toString() },
            contentType = { section -> section::class.simpleName },
        ) { section ->
            when (section) {
                is DiscoverSectionUiModel.Slides -> DiscoverSlideSection(
                    slides = section,
                    onNavigate = onCarouselNavigation,
                )
                is DiscoverSectionUiModel.Trainings -> {
                    // This is keyed on both onSeeAll and section, so the no-argument callback
                    // always reports the section currently shown in this slot.
                    val seeAllCallback = remember(onSeeAll, section) { { onSeeAll(section) } }
                    DiscoverSection(
                        section = section,
                        onTraining = onTraining,
                        onSeeAll = seeAllCallback,
                    )
                }
            }
        }
    }
}

@Composable
internal fun DiscoverSection(
    section: DiscoverSectionUiModel.Trainings,
    onTraining: (TrainingUiModel) -> Unit,
    onSeeAll: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Each card gets its own keyed item. See all is shown only when the section allows it, and
    // tapping it calls the prebound onSeeAll.
    TrainingsSection(
        title = section.title,
        items = section.trainings,
        badgeText = null,
        onSeeAll = onSeeAll,
        seeAllLabel = stringResource(R.string.find_more),
        seeAllVisible = section.seeAllButtonIsVisible,
        modifier = modifier,
    ) {
        // Loading placeholders get a "loading_" prefix and loaded cards use the bare training id.
        // For example, a placeholder for training 42 has key "loading_42" and the loaded card has
        // key "42", so the two never share a key.
        items(
            items = section.trainings,
            key = { training ->
                when (training) {
                    is DiscoverSectionUiModel.Trainings.Training.Loading -> "loading_${training.trainingId}"
                    is DiscoverSectionUiModel.Trainings.Training.Data -> training.training.trainingId.id
                }
            },
            contentType = { it::class.simpleName },
        ) { training ->
            DiscoverTrainingCard(training = training, onTraining = onTraining)
        }
    }
}

@Composable
private fun DiscoverEmpty(
    empty: DiscoverUiModel.Empty,
    onRedirectToHomeGroup: () -> Unit,
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // The placeholder's action button is labeled with actionTitle and calls
        // onRedirectToHomeGroup, not a refresh.
        PlaceholderView(
            title = empty.title,
            description = empty.message,
            icon = empty.illustration,
            retryAction = empty.actionTitle,
            onRetry = onRedirectToHomeGroup,
        )
    }
}

@Composable
private fun DiscoverError(
    error: ErrorUiModel,
    onRefresh: () -> Unit,
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // Retry calls the same onRefresh as the pull gesture.
        ErrorPlaceholderView(
            error = error,
            onRetry = onRefresh,
        )
    }
}

@Composable
private fun DiscoverLoading() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        LoadingView()
    }
}
