/*
 * Compose pieces of the search detail screen: a header row with a back button and a title above
 * any column content, and a lazy result list that asks for more pages by itself. SearchArgs
 * carries what the screen shows of the search it continues. SearchScreenProvider feeds the four
 * preview states, each paired with args, to previews.
 */
package com.m360.android.search.ui.detail

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Row
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.search.R
import com.m360.android.search.ui.main.view.searchViews.SearchResultItemView
import com.m360.android.util.ui.PreviewParams
import com.m360.mobile.search.core.model.Sort
import com.m360.mobile.search.ui.detail.SearchDetailUiModel
import com.m360.mobile.search.ui.main.SearchResultNavigation
import com.m360.mobile.search.ui.main.SearchResultSectionType

/** What the detail screen shows of the search it continues. */
data class SearchArgs(val title: String, val type: SearchResultSectionType, val sort: Sort, val count: Int?, val query: String)

/**
 * The content lambda runs inside the same Column, below the header row.
 */
@Composable
internal fun SearchDetailLayout(onFinish: () -> Unit, title: String, content: @Composable ColumnScope.() -> Unit) = Column {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The back button only calls onFinish; closing the screen is left to the caller.
        IconButton(onClick = onFinish) { Icon(painterResource(R.drawable.chevron_left_search), stringResource(R.string.back)) }
        Text(title, color = M360Theme.colors.onBackgroundNight, style = M360Theme.typography.smallTitle)
    }
    content()
}

/** The results, asking for the next page when the last one shows. */
@Composable
internal fun SearchDetailListView(
    uiModel: SearchDetailUiModel.Content,
    sectionType: SearchResultSectionType,
    onSearchResultSelected: (SearchResultNavigation) -> Unit,
    onLoadNextPage: () -> Unit,
) = LazyColumn(Modifier.padding(horizontal = 16.dp)) {
    itemsIndexed(uiModel.items) { index, item ->
        SearchResultItemView(item, onSearchResultSelected)
        // Only the last item starts the effect, keyed on the item count. With 20 items, item 19
        // calls onLoadNextPage once; once a page grows the list to 40, item 39 calls it again. If
        // a load adds nothing while endOfList stays false, the count and key are unchanged and no
        // new request is made.
        if (index == uiModel.items.lastIndex && !uiModel.endOfList) LaunchedEffect(uiModel.items.size) { onLoadNextPage() }
    }
}

internal class SearchScreenProvider : PreviewParams<Pair<SearchDetailUiModel, SearchArgs>>(
    EmptySearchPreviewData,
    ErrorSearchPreviewData,
    LoadingSearchPreviewData,
    ContentSearchPreviewData,
)
