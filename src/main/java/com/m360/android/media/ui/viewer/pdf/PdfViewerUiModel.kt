/*
 * Lists the viewer's three screen states: loading, an error, or a file uri with a share flag.
 */
package com.m360.android.media.ui.viewer.pdf

import android.net.Uri
import com.m360.mobile.design.ErrorUiModel

sealed class PdfViewerUiModel {
    data class Content(val uri: Uri, val isShareable: Boolean) : PdfViewerUiModel()
    data class Error(val error: ErrorUiModel) : PdfViewerUiModel()
    data object Loading : PdfViewerUiModel()
}
