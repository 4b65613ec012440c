/*
 * Renders the search page by wrapping a SearchLayout bar around a body chosen from
 * uiModel.content. Query edits, clear and back go straight to the caller's callbacks, while the
 * search button submits the current uiModel.query as a full search. Filter and sort open
 * bottom-sheet dialog fragments on the hosting activity's fragment manager, seeded with the query
 * and source or with the current sort. Result selections are forwarded to onSearchResultSelected
 * first and then logged through analytics as quick or full.
 */
package com.m360.android.search.ui.main

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.fragment.app.FragmentActivity
import com.m360.android.search.ui.filter.FilterDialogFragment
import com.m360.android.search.ui.main.view.searchViews.FullSearchResultsListView
import com.m360.android.search.ui.main.view.searchViews.QuickSearchResultsListView
import com.m360.android.search.ui.main.view.searchViews.SearchEmptyView
import com.m360.android.search.ui.main.view.searchViews.SearchErrorView
import com.m360.android.search.ui.main.view.searchViews.SearchLayout
import com.m360.android.search.ui.main.view.searchViews.SearchLoadingView
import com.m360.android.search.ui.sort.SortDialogFragment
import com.m360.android.util.extensions.accessibilityId
import com.m360.mobile.search.ui.main.SearchAnalytics
import com.m360.mobile.search.ui.main.SearchResultNavigation
import com.m360.mobile.search.ui.main.SearchResultSectionType
import com.m360.mobile.search.ui.main.SearchUiModel

@Composable
internal fun SearchScreen(
    uiModel: SearchUiModel,
    onSearchQueryChanged: (String) -> Unit,
    onBack: (() -> Unit)?,
    onFullSearch: (String) -> Unit,
    onClearSearch: () -> Unit,
    onSearchResultSelected: (SearchResultNavigation) -> Unit,
    onSeeMoreTapped: (SearchResultSectionType) -> Unit,
    onErrorBannerClosed: () -> Unit,
    onRetry: () -> Unit,
    onLoadNextPage: () -> Unit,
    source: String?,
    analytics: SearchAnalytics,
    modifier: Modifier = Modifier,
) {
    // The unchecked cast throws a ClassCastException if the composition is hosted by a context
    // that is not a FragmentActivity; it is needed for supportFragmentManager when showing the
    // dialogs.
    val activity = LocalContext.current as FragmentActivity
    // Focus is cleared before a full search or before opening a dialog, so no input keeps focus
    // behind the sheet or after submitting.
    val focusManager = LocalFocusManager.current
    SearchLayout(
        uiModel = uiModel,
        onSearchQueryChanged = onSearchQueryChanged,
        onSearchButtonClicked = {
            onFullSearch(uiModel.query)
            focusManager.clearFocus()
        },
        onFilter = {
            analytics.filterButtonTapped()
            focusManager.clearFocus()
            val dialog = FilterDialogFragment.newInstance(uiModel.query, source)
            dialog.show(activity.supportFragmentManager, "FilterBottomSheet")
        },
        onSort = {
            focusManager.clearFocus()
            analytics.sortButtonTapped()
            val sort = SortDialogFragment.newInstance(uiModel.sort)
            sort.show(activity.supportFragmentManager, "SortBottomSheet")
        },
        onBack = onBack,
        onClear = onClearSearch,
        modifier = modifier.accessibilityId("search_bar"),
        ) {
        // Exactly one body view is shown per content state; the query stays in the bar above
        // whichever view is picked.
        when (val content = uiModel.content) {
            is SearchUiModel.Content.QuickSearch -> {
                // The analytics event fires after navigation is requested, on every selection.
                QuickSearchResultsListView(
                    content = content,
                    onSearchResultSelected = {
                        onSearchResultSelected(it)
                        analytics.quickSearchResultSelected()
                    },
                )
            }
            is SearchUiModel.Content.Error -> {
                // The same onRetry is shared with the full-results view's inline retry.
                SearchErrorView(content.error, onRetry = onRetry,)
            }
            is SearchUiModel.Content.FullSearch -> {
                // Paging, the error banner and see-more are handled only in this state.
                FullSearchResultsListView(
                    model = content,
                    onSearchResultSelected = {
                        onSearchResultSelected(it)
                        analytics.fullSearchResultSelected()
                    },
                    onSeeMoreClicked = onSeeMoreTapped,
                    onErrorBannerClosed = onErrorBannerClosed,
                    onRetry = onRetry,
                    onLoadNextPage = onLoadNextPage,
                )
            }
            is SearchUiModel.Content.Loading -> {
                SearchLoadingView()
            }
            is SearchUiModel.Content.Empty -> {
                // The empty view gets the query, not the content object.
                SearchEmptyView(query = uiModel.query)
            }
        }
    }
}
