/*
 * A preview fixture for the empty result state, paired with the shared preview args.
 */
package com.m360.android.search.ui.detail

import androidx.compose.runtime.Composable

import com.m360.android.util.ui.PreviewParams
import com.m360.mobile.search.ui.detail.SearchDetailUiModel

/**
 * Preview data for the Empty state, where the query from the args becomes the empty message.
 */
internal object EmptySearchPreviewData : PreviewParams.Data<Pair<SearchDetailUiModel, SearchArgs>> {

    @Composable
    override fun value(): Pair<SearchDetailUiModel, SearchArgs> {
        // Empty takes no arguments, so every preview uses the same value.
        return SearchDetailUiModel.Empty to PreviewSearchArgs
    }
}
