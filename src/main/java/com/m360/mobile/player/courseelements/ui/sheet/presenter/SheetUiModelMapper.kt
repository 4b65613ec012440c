/*
 * Builds the sheet screen's content model from a successful course-element response, then returns
 * updated copies of that model as opening its media goes on. map converts the response once.
 * withMediaLoading, withMediaStarted and withMediaCannotOpen each take the current model and
 * change only the media preview's loading and error fields. Models that are not Content come back
 * unchanged. One rich text parser is created per mapper and reused by every map call.
 */
package com.m360.mobile.player.courseelements.ui.sheet.presenter

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.media.core.entity.MediaPreview
import com.m360.mobile.media.core.entity.MediaType
import com.m360.mobile.media.ui.image.MediaThumbnailFactory
import com.m360.mobile.media.ui.mediapreview.presenter.MediaPreviewUiModelMapper
import com.m360.mobile.media.ui.navigation.GetMediaViewerNavigationInteractor
import com.m360.mobile.player.courseelements.core.interactor.GetCourseElementInteractor
import com.m360.mobile.player.courseelements.ui.sheet.SheetUiModel
import com.m360.mobile.richtext.RichTextParser

class SheetUiModelMapper(
    private val mediaPreviewUiModelMapper: MediaPreviewUiModelMapper,
    private val mediaThumbnailFactory: MediaThumbnailFactory,
) {

    private val richTextParser = RichTextParser()

    fun map(response: GetCourseElementInteractor.Response.Success): SheetUiModel.Content {
        // The hard cast throws ClassCastException if the response carries any element other than a
        // Sheet, so callers must only pass sheet responses here.
        val sheet = response.courseElement as CourseElement.Sheet
        val attempt = response.attempt
        // A missing HTML body is parsed as an empty string instead of failing.
        val richTextContent = richTextParser.parse(sheet.htmlBody.orEmpty(), isEditable = true)
        val mediaPreviewUiModel = response.media?.let { mediaPreviewUiModelMapper.map(it) }
        val media = response.media
        // A thumbnail is built only when the media type passes isVideoOrImage; for other types, or
        // no media, it stays null.
        val mediaThumbnail = media?.takeIf { it.mediaType.isVideoOrImage() }
            ?.let(mediaThumbnailFactory::getThumbnail)
        // The media's self link is kept only for Embed media and is null otherwise.
        val embedPermalink = response.media?.takeIf { it.mediaType == MediaType.Embed }?.self

        // isCompleted depends only on an attempt existing. Retry needs retry enabled in the
        // options and a recorded result; a null attempt or null options gives false.
        return SheetUiModel.Content(
            title = sheet.title,
            body = richTextContent,
            mediaPreview = mediaPreviewUiModel,
            mediaThumbnail = mediaThumbnail,
            embedPermalink = embedPermalink,
            isSharePdfShown = getShowsSharePdfButton(response),
            isCompleted = attempt != null,
            isRetryShown = attempt?.options?.isRetryEnabled == true && attempt.result != null,
        )
    }

    private fun getShowsSharePdfButton(response: GetCourseElementInteractor.Response.Success): Boolean {
        val sheet = response.courseElement as? CourseElement.Sheet ?: return false

        // With no attempt, isOffline == false compares null to false and yields false, so the
        // button is hidden until an online attempt exists.
        return sheet.isDownloadable && response.attempt?.isOffline == false
    }

    /**
     * Any earlier error is cleared whenever loading is toggled, so a retry starts without a stale
     * message.
     */
    fun withMediaLoading(uiModel: SheetUiModel, isLoading: Boolean): SheetUiModel =
        uiModel.withUpdatedMedia { mediaPreview ->
            mediaPreview.copy(isLoading = isLoading, error = null)
        }

    /**
     * Loading always ends here, and the error is whatever the preview mapper derives from the
     * navigation response.
     */
    fun withMediaStarted(uiModel: SheetUiModel, response: GetMediaViewerNavigationInteractor.Response): SheetUiModel =
        uiModel.withUpdatedMedia { mediaPreview ->
            mediaPreview.copy(isLoading = false, error = mediaPreviewUiModelMapper.getMediaError(response))
        }

    /**
     * The transform runs only on a Content model that has a preview; a null preview stays null.
     */
    private fun SheetUiModel.withUpdatedMedia(
        mediaUpdated: (MediaPreview) -> MediaPreview,
    ): SheetUiModel = when (this) {
        is SheetUiModel.Content -> copy(mediaPreview = mediaPreview?.let(mediaUpdated))
        else -> this
    }

    fun withMediaCannotOpen(uiModel: SheetUiModel): SheetUiModel =
        uiModel.withUpdatedMedia { mediaPreview ->
            mediaPreview.copy(isLoading = false, error = mediaPreviewUiModelMapper.getMediaCannotOpenError())
        }
}
