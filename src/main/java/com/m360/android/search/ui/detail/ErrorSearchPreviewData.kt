/*
 * A preview fixture for the error state, paired with the shared preview args.
 */
package com.m360.android.search.ui.detail

import androidx.compose.runtime.Composable

import com.m360.android.util.ui.PreviewParams
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.search.ui.detail.SearchDetailUiModel

/**
 * Preview data for the Error state, using the generic error so the retry view renders without a
 * real failure.
 */
internal object ErrorSearchPreviewData : PreviewParams.Data<Pair<SearchDetailUiModel, SearchArgs>> {

    @Composable
    override fun value(): Pair<SearchDetailUiModel, SearchArgs> {
        // The error model is the only state here that carries data.
        return SearchDetailUiModel.Error(ErrorUiModel.generic) to PreviewSearchArgs
    }
}
