/*
 * A preview fixture that pairs a Content model with the shared preview args.
 */
package com.m360.android.search.ui.detail

import androidx.compose.runtime.Composable

import com.m360.android.util.ui.PreviewParams
import com.m360.mobile.search.ui.detail.SearchDetailUiModel

/**
 * Preview data for the Content state with one course element item. isInitialLoading and endOfList
 * are both true, so the preview shows a list that requests no further page.
 */
internal object ContentSearchPreviewData : PreviewParams.Data<Pair<SearchDetailUiModel, SearchArgs>> {

    @Composable
    override fun value(): Pair<SearchDetailUiModel, SearchArgs> {
        // With endOfList true, SearchDetailListView never asks for another page, so the preview
        // stays static.
        return SearchDetailUiModel.Content(
            items = listOf(PreviewItem),
            isInitialLoading = true,
            endOfList = true,
        ) to PreviewSearchArgs
    }
}
