/*
 * UI state for one embedded media, keyed by its media id: either a Loading placeholder or Content
 * carrying a preview or an embed frame.
 */
package com.m360.mobile.richtext

import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.media.core.entity.MediaPreview
import com.m360.mobile.util.Id

sealed class RichTextMediaUiModel(open val id: Id<Media>) {

    data class Content(
        override val id: Id<Media>,
        val mediaPreview: MediaPreview? = null,
        val embedMediaFrame: String? = null,
        val isCollapsed: Boolean = false

    ) : RichTextMediaUiModel(id)
    data class Loading(override val id: Id<Media>) : RichTextMediaUiModel(id)
}
