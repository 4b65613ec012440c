/*
 * Supplies an error list model wrapping the generic error as a preview data set, for showing the
 * list view's error state.
 */
package com.m360.android.externallink.ui.list

import androidx.compose.runtime.Composable
import com.m360.android.util.ui.PreviewParams
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.externallink.ui.ExternalLinkListUiModel

internal object ErrorListPreviewData : PreviewParams.Data<ExternalLinkListUiModel> {
    @Composable
    override fun value() = ExternalLinkListUiModel.Error(ErrorUiModel.generic)
}
