/*
 * UI states of a media element: loading, an error placeholder, or content with a title, the media
 * preview, an optional thumbnail and whether it is completed.
 */
package com.m360.mobile.player.courseelements.ui.media

import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.media.core.entity.MediaPreview
import com.m360.mobile.util.ui.Image

sealed class MediaUiModel {
    data object Loading : MediaUiModel()

    data class Error(val errorUiModel: ErrorUiModel) : MediaUiModel()

    data class Content(
        val title: String?,
        val mediaPreview: MediaPreview,
        val mediaThumbnail: Image?,
        val isCompleted: Boolean,
    ) : MediaUiModel()
}
