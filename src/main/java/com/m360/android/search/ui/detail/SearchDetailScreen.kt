/*
 * Renders the detail screen for one search result section. The title comes from the passed
 * arguments, and the body is chosen by the state of the detail UI model. Every user action is
 * handed back to the caller through callbacks, so the screen holds no state of its own. The
 * preview values below feed the same screen inside the app theme.
 */
package com.m360.android.search.ui.detail

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewParameter

import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.search.R
import com.m360.android.search.ui.main.view.searchViews.SearchEmptyView
import com.m360.android.search.ui.main.view.searchViews.SearchErrorView
import com.m360.android.search.ui.main.view.searchViews.SearchLoadingView
import com.m360.android.util.ui.PreviewParams
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.design.CourseElementUiModel
import com.m360.mobile.search.core.model.Sort
import com.m360.mobile.search.ui.detail.SearchDetailUiModel
import com.m360.mobile.search.ui.main.SearchResultItemUiModel
import com.m360.mobile.search.ui.main.SearchResultNavigation
import com.m360.mobile.search.ui.main.SearchResultSectionType
import com.m360.mobile.util.Id

/**
 * When args.count is non-null, the title goes through the format resource with both args.title and
 * the count, for example "Paths" and 12. When the count is null, args.title is shown unchanged.
 */
@Composable
fun SearchDetailScreen(
    uiModel: SearchDetailUiModel,
    args: SearchArgs,
    onFinish: () -> Unit,
    onSearchResultSelected: (SearchResultNavigation) -> Unit,
    onLoadNextPage: () -> Unit,
    onRetry: () -> Unit,
) = SearchDetailLayout(
    onFinish = onFinish,
    title = args.count?.let { stringResource(R.string.search_detail_title_format, args.title, it) } ?: args.title,
) {
    // The when has one branch per UI model state, each with its own view. Only the content list
    // receives the section type and the paging callback, and only the empty view receives the
    // query.
    when (uiModel) {
        is SearchDetailUiModel.Content -> SearchDetailListView(
            uiModel = uiModel,
            sectionType = args.type,
            onSearchResultSelected = onSearchResultSelected,
            onLoadNextPage = onLoadNextPage,
        )
        is SearchDetailUiModel.Error -> SearchErrorView(
            uiModel = uiModel.error,
            onRetry = onRetry,
        )
        is SearchDetailUiModel.Loading -> SearchLoadingView()
        is SearchDetailUiModel.Empty -> SearchEmptyView(query = args.query)
    }
}

/**
 * Draws the screen once for each argument pair that SearchScreenProvider supplies. All four
 * callbacks are no-ops.
 */
@Composable
private fun SearchDetailScreenPreview(
    @PreviewParameter(SearchScreenProvider::class) data: PreviewParams.Data<Pair<SearchDetailUiModel, SearchArgs>>,
) = M360Theme {
    Surface (modifier = Modifier.fillMaxSize()) {
        SearchDetailScreen(data.value().first, data.value().second, {}, {}, {}, {})
    }
}

/**
 * Marked internal, so this value can be read from anywhere in the same module.
 */
internal val PreviewSearchArgs = SearchArgs("Paths", SearchResultSectionType.PATH, Sort.MostRelevant, 12, "Query")

private val PreviewElement = CourseElementUiModel(
    "id",
    R.drawable.ic_course_element_question,
    "Course on horses",
    CourseElement.Type.QUESTION.raw,
    "id",
    true,
)

private val PreviewNavigation = SearchResultNavigation.CourseElementNavigation(
    Id<CourseElement>("id"),
    Id<Course>("id"),
    CourseElement.Type.QUESTION,
)

internal val PreviewItem = SearchResultItemUiModel.CourseElementItem(PreviewElement, PreviewNavigation)
