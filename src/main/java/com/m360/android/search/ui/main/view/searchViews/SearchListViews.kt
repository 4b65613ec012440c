/*
 * Holds the building blocks of the search result lists. These are the quick-results list under the
 * search bar, the ListElement rows that the full results are made of, an empty footer, a paging
 * spinner and the "see all" label. Two preview bodies and a preview parameter provider are also
 * defined here. Every callback only hands data back to the caller, and none of these composables
 * keeps state of its own.
 */
package com.m360.android.search.ui.main.view.searchViews

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.search.R
import com.m360.android.util.ui.PreviewParams
import com.m360.mobile.search.ui.main.SearchResultItemUiModel
import com.m360.mobile.search.ui.main.SearchResultNavigation
import com.m360.mobile.search.ui.main.SearchResultSectionType
import com.m360.mobile.search.ui.main.SearchUiModel

/** The quick results under the search bar: each hit's name and kind. */
@Composable
fun QuickSearchResultsListView(content: SearchUiModel.Content.QuickSearch, onSearchResultSelected: (SearchResultNavigation) -> Unit) {
    // No key is given to items, so rows are keyed by position.
    LazyColumn(Modifier.padding(horizontal = 16.dp)) {
        // A click hands back only the item's navigation, so the caller decides where it leads.
        items(content.items) { item ->
            Column(Modifier.fillMaxWidth().clickable { onSearchResultSelected(item.navigation) }.padding(vertical = 8.dp)) {
                // The label comes first and the kind second, in a smaller caption style.
                Text(item.label, color = M360Theme.colors.onBackgroundNight, style = M360Theme.typography.bodyRegular)
                Text(item.typeLabel, color = M360Theme.colors.foregroundNeutralRegular, style = M360Theme.typography.mediumCaptionRegular)
            }
        }
    }
}

/** A row of the full results: a section's header or one of its results. */
sealed class ListElement {
    /**
     * Here count is an Int, whereas SearchResultSectionHeader is called with the count already as
     * text, as in the previews below.
     */
    data class Header(val title: String, val count: Int, val type: SearchResultSectionType) : ListElement()

    /**
     * Wraps the presenter's item model unchanged. As a data class, two rows with equal models
     * compare equal.
     */
    data class SearchResult(val uiModel: SearchResultItemUiModel) : ListElement()
}

/**
 * An empty box 80 dp tall that gives blank space after the last full-search row.
 */
@Composable
fun FullSearchListFooter() = Box(Modifier.height(80.dp))

/**
 * Full width with 16 dp padding and centered content, so the spinner sits alone in the middle of
 * its own row.
 */
@Composable
fun NextPageLoadingIndicator() = Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
    CircularProgressIndicator(color = M360Theme.colors.highlight)
}

/**
 * Only the text. Click handling belongs to whatever places this label.
 */
@Composable
fun SeeAllButtonLabel() = Text(stringResource(R.string.search_see_all), color = M360Theme.colors.highlight, style = M360Theme.typography.label)

/**
 * One preview passes a see-all handler and the next passes null, so both header forms can be
 * previewed.
 */
@Composable
internal fun SectionHeaderPreviewContent() = SearchResultSectionHeader("Courses", "12", SearchResultSectionType.COURSE, {})

@Composable
internal fun SectionHeaderWithoutSeeAllPreviewContent() = SearchResultSectionHeader("Courses", "2", SearchResultSectionType.COURSE, null)

/**
 * Supplies a single preview state: query "Query" with Loading content.
 */
internal class SearchUiModelProvider : PreviewParams<SearchUiModel>({ SearchUiModel(query = "Query", content = SearchUiModel.Content.Loading) })
