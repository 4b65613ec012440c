/*
 * Turns a loaded media element into MediaUiModel content and patches its media preview for later
 * open events. map derives the title, share button, thumbnail and completion from the response and
 * media, and each with method rewrites only the preview's loading and error fields through one
 * private helper that returns non-Content states unchanged.
 */
package com.m360.mobile.player.courseelements.ui.media.presenter

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.media.core.entity.MediaPreview
import com.m360.mobile.media.ui.image.MediaThumbnailFactory
import com.m360.mobile.media.ui.mediapreview.presenter.MediaPreviewUiModelMapper
import com.m360.mobile.media.ui.navigation.GetMediaViewerNavigationInteractor
import com.m360.mobile.player.courseelements.core.interactor.GetCourseElementInteractor
import com.m360.mobile.player.courseelements.ui.media.MediaUiModel

class MediaUiModelMapper(
    private val mediaPreviewUiModelMapper: MediaPreviewUiModelMapper,
    private val mediaThumbnailFactory: MediaThumbnailFactory,
) {
    /**
     * The element's title wins, the media's name is the fallback; a thumbnail is built only for
     * videos and images, and the element counts as completed whenever an attempt exists.
     */
    fun map(response: GetCourseElementInteractor.Response.Success, media: Media) = MediaUiModel.Content(
        title = (response.courseElement as CourseElement.Media).title ?: media.name,
        mediaPreview = mediaPreviewUiModelMapper.map(media, showsShareMediaButton = media.isDownloadableByUser()),
        mediaThumbnail = media.takeIf { it.mediaType.isVideoOrImage() }?.let(mediaThumbnailFactory::getThumbnail),
        isCompleted = response.attempt != null,
    )

    /**
     * Any earlier error is cleared while the media opens again.
     */
    fun withMediaLoading(uiModel: MediaUiModel) = uiModel.withUpdatedMedia { it.copy(isLoading = true, error = null) }

    fun withMediaStarted(uiModel: MediaUiModel, response: GetMediaViewerNavigationInteractor.Response) =
        uiModel.withUpdatedMedia { it.copy(isLoading = false, error = mediaPreviewUiModelMapper.getMediaError(response)) }

    fun withMediaCannotOpen(uiModel: MediaUiModel) =
        uiModel.withUpdatedMedia { it.copy(isLoading = false, error = mediaPreviewUiModelMapper.getMediaCannotOpenError()) }

    private fun MediaUiModel.withUpdatedMedia(update: (MediaPreview) -> MediaPreview): MediaUiModel =
        if (this is MediaUiModel.Content) copy(mediaPreview = update(mediaPreview)) else this
}
