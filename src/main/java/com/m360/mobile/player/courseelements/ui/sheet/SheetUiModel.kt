/*
 * States a sheet screen can show: loading, an error placeholder, or its content. Every media field
 * of the content is nullable, so a sheet may carry no media at all, and three flags decide which
 * actions and marks appear.
 */
package com.m360.mobile.player.courseelements.ui.sheet

import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.media.core.entity.MediaPreview
import com.m360.mobile.richtext.RichTextElement
import com.m360.mobile.util.ui.Image

sealed class SheetUiModel {
    data object Loading : SheetUiModel()

    data class Error(val errorUiModel: ErrorUiModel) : SheetUiModel()

    data class Content(
        val title: String?,
        val body: List<RichTextElement>,
        val mediaPreview: MediaPreview?,
        val mediaThumbnail: Image?,
        val embedPermalink: String?,
        val isSharePdfShown: Boolean,
        val isCompleted: Boolean,
        val isRetryShown: Boolean,
    ) : SheetUiModel()
}
