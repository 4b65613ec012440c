/*
 * Maps a successful media load to a Content model. Embed medias carry the media's self value as an
 * embed frame and no preview. Every other type gets a preview from the media preview mapper.
 */
package com.m360.mobile.richtext

import com.m360.mobile.media.core.entity.MediaType
import com.m360.mobile.media.core.interactor.LoadMediaInteractor
import com.m360.mobile.media.ui.mediapreview.presenter.MediaPreviewUiModelMapper

class RichTextMediaUiModelMapper(
    private val mediaPreviewUiModelMapper: MediaPreviewUiModelMapper
) {

    fun map(response: LoadMediaInteractor.Response.Success): RichTextMediaUiModel.Content {
        return if (response.media.mediaType == MediaType.Embed) {
            RichTextMediaUiModel.Content(id = response.media.id, embedMediaFrame = response.media.self)

        } else {
            RichTextMediaUiModel.Content(
                id = response.media.id,
                mediaPreview = mediaPreviewUiModelMapper.map(response.media)
            )
        }
    }
}
