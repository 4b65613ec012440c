/*
 * A preview fixture for the loading state, paired with the shared preview args.
 */
package com.m360.android.search.ui.detail

import androidx.compose.runtime.Composable

import com.m360.android.util.ui.PreviewParams
import com.m360.mobile.search.ui.detail.SearchDetailUiModel

/**
 * Preview data for the Loading state; the args still drive the title.
 */
internal object LoadingSearchPreviewData : PreviewParams.Data<Pair<SearchDetailUiModel, SearchArgs>> {

    @Composable
    override fun value(): Pair<SearchDetailUiModel, SearchArgs> {
        // Loading carries no data, so only the args differ between previews.
        return SearchDetailUiModel.Loading to PreviewSearchArgs
    }
}
