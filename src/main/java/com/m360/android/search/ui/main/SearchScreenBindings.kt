/*
 * Connects SearchPresenter to the stateless search screen and to the filter and sort sheets. The
 * composable overload forwards each presenter handler as a callback. listenToSheets registers
 * fragment result listeners on the activity's supportFragmentManager, tied to the given owner, so
 * a result from either sheet is turned into a presenter call.
 */
package com.m360.android.search.ui.main

import androidx.compose.runtime.Composable
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.m360.mobile.search.core.model.Sort
import com.m360.mobile.search.ui.main.SearchAnalytics
import com.m360.mobile.search.ui.main.SearchPresenter
import com.m360.mobile.search.ui.main.SearchUiModel

/** The search screen driven by its presenter. */
@Composable
internal fun SearchScreen(
    presenter: SearchPresenter,
    uiModel: SearchUiModel,
    onBack: (() -> Unit)?,
    analytics: SearchAnalytics,
    source: String? = null,
) = SearchScreen(
    uiModel = uiModel,
    onSearchQueryChanged = presenter::onSearchQueryChanged,
    onBack = onBack,
    onFullSearch = { presenter.onFullSearch(it) },
    onClearSearch = presenter::onClearSearch,
    onSearchResultSelected = presenter::onSearchResultSelected,
    onSeeMoreTapped = presenter::onSeeMoreTapped,
    onErrorBannerClosed = presenter::onErrorBannerClosed,
    onRetry = presenter::onRetry,
    onLoadNextPage = { presenter.onLoadNextPage() },
    source = source,
    analytics = analytics,
)

/** Applies what the filter and sort sheets return. */
internal fun FragmentActivity.listenToSheets(owner: LifecycleOwner, presenter: SearchPresenter) {
    // The filter sheet's bundle is not read. Only the fact that a result arrived under this key
    // triggers onFilterChanged.
    supportFragmentManager.setFragmentResultListener("FilterBottomSheet", owner) { _, _ -> presenter.onFilterChanged() }
    // The key "SortBottomSheet" and bundle key "sort" must match what SortDialogFragment sets. A
    // missing or unknown name falls back to Sort.MostRelevant: a bundle without "sort" gives null,
    // which matches no entry.
    supportFragmentManager.setFragmentResultListener("SortBottomSheet", owner) { _, result ->
        presenter.onSortSelected(Sort.entries.find { it.name == result.getString("sort") } ?: Sort.MostRelevant)
    }
}
