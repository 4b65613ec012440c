/*
 * Supplies the loading list model as a preview data set for showing the list view's loading state.
 */
package com.m360.android.externallink.ui.list

import androidx.compose.runtime.Composable
import com.m360.android.util.ui.PreviewParams
import com.m360.mobile.externallink.ui.ExternalLinkListUiModel

internal object LoadingListPreviewData : PreviewParams.Data<ExternalLinkListUiModel> {
    @Composable
    override fun value() = ExternalLinkListUiModel.Loading
}
