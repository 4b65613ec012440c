/*
 * Supplies the five-link sample content, declared beside the list preview, as a preview data set.
 */
package com.m360.android.externallink.ui.list

import androidx.compose.runtime.Composable
import com.m360.android.util.ui.PreviewParams
import com.m360.mobile.externallink.ui.ExternalLinkListUiModel

internal object ContentListPreviewData : PreviewParams.Data<ExternalLinkListUiModel> {
    @Composable
    override fun value() = uiModelContent
}
