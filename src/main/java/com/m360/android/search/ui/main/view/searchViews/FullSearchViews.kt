/*
 * Shows full-search results as one scrolling list and asks for the next page when the user reaches
 * the end. Each section of the model is flattened into a header followed by its items. Headers and
 * items are drawn by the composables below, and an optional loading row and a footer are appended
 * after them. Course elements and trainings reuse the existing view holders through AndroidView. A
 * warning banner with a retry action can be laid over the bottom of the list when some results
 * failed.
 */
package com.m360.android.search.ui.main.view.searchViews

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.m360.android.design.compose.AnimatedBanner
import com.m360.android.design.compose.BannerStyle
import com.m360.android.design.compose.ExtendedBanner
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.design.course.CourseElementViewHolder
import com.m360.android.design.training.TrainingViewHolder
import com.m360.android.search.R
import com.m360.android.util.extensions.accessibilityId
import com.m360.mobile.design.CourseElementUiModel
import com.m360.mobile.design.TrainingUiModel
import com.m360.mobile.search.ui.main.SearchResultItemUiModel
import com.m360.mobile.search.ui.main.SearchResultNavigation
import com.m360.mobile.search.ui.main.SearchResultSectionType
import com.m360.mobile.search.ui.main.SearchUiModel

@Composable
fun FullSearchResultsListView(
    model: SearchUiModel.Content.FullSearch,
    onSearchResultSelected: (SearchResultNavigation) -> Unit,
    onSeeMoreClicked: (SearchResultSectionType) -> Unit,
    onErrorBannerClosed: () -> Unit,
    onRetry: () -> Unit,
    onLoadNextPage: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Reading isScrollInProgress during composition makes this function recompose when a scroll
    // starts or stops, so focus is cleared, typically closing the keyboard, as soon as the user
    // drags the list.
    val focusManager = LocalFocusManager.current
    val listState = rememberLazyListState()
    if (listState.isScrollInProgress) {
        focusManager.clearFocus()
    }
    Box(modifier = modifier) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp),
            state = listState,
        ) {
            // The flattened list turns sections into list rows, so index counts headers and items
            // together: sections of 3 and 2 items give 7 rows, with headers at index 0 and 4.
            val flattenSections = model.getFlattenSections()
            itemsIndexed(flattenSections) { index, item ->
                when (item) {
                    is ListElement.SearchResult -> SearchResultItemView(item.uiModel, onSearchResultSelected)
                    is ListElement.Header -> {
                        // The spacer separates one section from the previous one, so it is skipped
                        // for the header at index 0 to keep the list top flush.
                        if (index != 0) {
                            Spacer(modifier = Modifier.height(16.dp))
                        }
                        // Passing null rather than a no-op lambda is what hides the see-more
                        // button in the header.
                        SearchResultSectionHeader(item.title, item.count.toString(), item.type, if (model.isSeeMoreVisible) onSeeMoreClicked else null)
                    }
                }
            }
            // The loading row always takes a list slot but only draws when another page is
            // expected; with no enter transition it appears instantly instead of fading in.
            item {
                AnimatedVisibility(visible = model.shouldFetchNextPage, enter = EnterTransition.None) {
                    NextPageLoadingIndicator()
                }
            }
            // The footer is the last item, after the loading row.
            item(
                content = { FullSearchListFooter() },
            )
        }
        // Placed after the LazyColumn in the same Box, the banner is drawn on top of the list, not
        // below it.
        PartialErrorBanner(model.hasPartialError, onErrorBannerClosed, onRetry)
    }
    
    // Check if reached bottom of list and trigger next page load if needed
    val hasReachedEnd = remember {
        // derivedStateOf only reports a change when the boolean flips, so scrolling within the
        // list does not recompose on every frame; an empty result list never counts as reaching
        // the end.
        derivedStateOf {
            !listState.canScrollForward && model.getFlattenSections().isNotEmpty()
        }
    }
    
    // The effect restarts only when hasReachedEnd changes, so one arrival at the bottom triggers
    // at most one page request; shouldFetchNextPage is checked again at that moment.
    LaunchedEffect(hasReachedEnd.value) {
        if (hasReachedEnd.value && model.shouldFetchNextPage) {
            onLoadNextPage()
        }
    }
}

@Composable
private fun BoxScope.PartialErrorBanner(visible: Boolean, onClosed: () -> Unit, onRetry: () -> Unit) {
    // The BoxScope receiver is needed for align, which pins the banner to the bottom centre of the
    // parent Box.
    AnimatedBanner(visible, modifier = Modifier.align(Alignment.BottomCenter)) {
        ExtendedBanner(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(R.string.search_error_banner_content),
            actionText = stringResource(R.string.search_error_banner_try_again),
            onActionClick = onRetry,
            onClose = onClosed,
            style = BannerStyle.warning(),
        )
    }
}

@Composable
fun SearchResultItemView(
    model: SearchResultItemUiModel,
    onSearchResultSelected: (SearchResultNavigation) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Both branches pass the item's own navigation to the shared selection callback, so the caller
    // decides where each result leads.
    when (model) {
        is SearchResultItemUiModel.CourseElementItem -> {
            Column(
                modifier = modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                CourseElementResultView(
                    courseElement = model.courseElement,
                    onCourseElementClicked = { onSearchResultSelected(model.navigation) },
                )
                // Course elements get their gap from this spacer, while trainings get theirs from
                // the vertical padding inside TrainingResultView.
                Spacer(modifier = Modifier.height(12.dp))
            }
        }

        is SearchResultItemUiModel.TrainingItem -> {
            TrainingResultView(
                training = model.training,
                onTrainingClicked = { onSearchResultSelected(model.navigation) },
                modifier = modifier,
            )
        }
    }
}

@Composable
fun TrainingResultView(
    training: TrainingUiModel,
    modifier: Modifier = Modifier,
    onTrainingClicked: () -> Unit,
) {
    // factory runs once per view instance and binds immediately so the first frame shows data.
    // update runs on later recompositions and rebinds by wrapping the existing view in a new
    // holder.
    AndroidView(
        modifier = modifier
            .height(125.dp)
            .padding(vertical = 4.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(4.dp))
            .clickable(onClick = onTrainingClicked),
        factory = { context ->
            val viewHolder = TrainingViewHolder.Factory.create(context, TrainingViewHolder.Mode.HORIZONTAL)
            viewHolder.bindForCompose(training)
            viewHolder.itemView
        },
        update = { view -> TrainingViewHolder(view).bindForCompose(training) },
    )
}

@Composable
fun CourseElementResultView(
    courseElement: CourseElementUiModel,
    modifier: Modifier = Modifier,
    onCourseElementClicked: () -> Unit,
) {
    // Same factory and update pattern as TrainingResultView, with a fixed 76dp row and no clipping
    // or padding.
    AndroidView(
        modifier = modifier
            .height(76.dp)
            .fillMaxWidth()
            .clickable(onClick = onCourseElementClicked),
        factory = { context ->
            val viewHolder = CourseElementViewHolder.create(context)
            viewHolder.bindForCompose(courseElement)
            viewHolder.itemView
        },
        update = { view -> CourseElementViewHolder(view).bindForCompose(courseElement) },
    )
}

@Composable
fun SearchResultSectionHeader(
    title: String,
    count: String,
    type: SearchResultSectionType,
    onSeeMoreClicked: ((SearchResultSectionType) -> Unit)?,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                modifier = Modifier.padding(vertical = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = title,
                    modifier = Modifier.accessibilityId("$type-section"),
                    color = M360Theme.colors.onBackgroundNight,
                    style = M360Theme.typography.bodyBold,
                )
                Box(
                    modifier = Modifier.border(1.dp, M360Theme.colors.borderRegular, RoundedCornerShape(16.dp)),
                ) {
                    Text(
                        text = count,
                        modifier = Modifier
                            .padding(horizontal = 8.dp, vertical = 1.dp)
                            .accessibilityId("$type-count-$count"),
                        color = M360Theme.colors.foregroundNeutralRegular,
                        style = M360Theme.typography.mediumCaptionRegular,
                    )
                }
            }
            // With SpaceBetween, the button sits at the far end of the row opposite the title, and
            // it is present only when a callback was given.
            onSeeMoreClicked?.let { seeMoreClicked ->
                TextButton(onClick = { seeMoreClicked(type) }) {
                    SeeAllButtonLabel()
                }
            }
        }
    }
}

@Preview
@Composable
private fun SearchResultSectionHeaderPreview() {
    M360Theme {
        SectionHeaderPreviewContent()
    }
}

@Preview
@Composable
private fun SearchResultSectionHeaderWithoutSeeAllButtonPreview() {
    M360Theme {
        SectionHeaderWithoutSeeAllPreviewContent()
    }
}

/**
 * A new list is built on every call; it is called both when building the list and inside the
 * end-of-list check.
 */
private fun SearchUiModel.Content.FullSearch.getFlattenSections(): List<ListElement> {
    val result: MutableList<ListElement> = mutableListOf()
    sections.forEach { section ->
        val header = listOf(ListElement.Header(section.title, section.count, section.type))
        val results = section.items.map { ListElement.SearchResult(it) }
        // A section with no items still contributes its header, so it shows with a zero count and
        // no rows.
        result.addAll(header + results)
    }
    return result
}
