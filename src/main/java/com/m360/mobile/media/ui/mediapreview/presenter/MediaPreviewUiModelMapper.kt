/*
 * Turns media load results into MediaPreview models for the preview UI, and maps viewer navigation
 * outcomes to user-facing error strings. A successful load goes to the Media overload, which gets
 * its thumbnail from MediaThumbnailFactory, while a failed load becomes a fixed error preview.
 */
package com.m360.mobile.media.ui.mediapreview.presenter

import com.m360.mobile.design.Colors
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.media.core.entity.MediaPreview
import com.m360.mobile.media.core.entity.MediaType
import com.m360.mobile.media.core.interactor.LoadMediaInteractor
import com.m360.mobile.media.ui.image.MediaThumbnailFactory
import com.m360.mobile.media.ui.image.NoImageThumbnailImage
import com.m360.mobile.media.ui.navigation.GetMediaViewerNavigationInteractor
import com.m360.mobile.util.Id
import com.m360.mobile.util.ui.Strings

class MediaPreviewUiModelMapper(
    private val thumbnailFactory: MediaThumbnailFactory,
) {
    fun map(response: LoadMediaInteractor.Response, showsShareMediaButton: Boolean = true): MediaPreview = when (response) {
        is LoadMediaInteractor.Response.Success -> map(response.media, showsShareMediaButton)
        is LoadMediaInteractor.Response.Failure -> mapError()
    }

    /**
     * The share button shows only if the caller allows it, the user may download the media and it
     * is not an image. For example, a downloadable PDF shows it with the default flag, but an
     * image never does. A null name becomes an empty string.
     */
    fun map(media: Media, showsShareMediaButton: Boolean = true): MediaPreview = MediaPreview(
        id = media.internalMediaId,
        image = thumbnailFactory.getThumbnail(media),
        name = media.name.orEmpty(),
        showsShareMediaButton = showsShareMediaButton && media.isDownloadableByUser() && media.mediaType != MediaType.Image,
        mediaType = media.mediaType,
    )

    /**
     * The preview for a failed load has a constant id, a silver thumbnail with only a background,
     * an empty name, no type, no share button and the short error string.
     */
    private fun mapError(): MediaPreview = MediaPreview(
        id = Id("error"),
        image = NoImageThumbnailImage(backgroundColor = Colors.onBackgroundSilver),
        name = "",
        showsShareMediaButton = false,
        mediaType = null,
        error = Strings.get("media_preview_error_short"),
    )

    /**
     * Returns null only for Success; each other outcome maps to its own string resource.
     */
    fun getMediaError(response: GetMediaViewerNavigationInteractor.Response) = when (response) {
        GetMediaViewerNavigationInteractor.Response.NotViewableOnMobile -> Strings.get("error_media_not_viewable")
        GetMediaViewerNavigationInteractor.Response.ShouldBePlayedInAttempt -> Strings.get("error_media_in_attempt")
        is GetMediaViewerNavigationInteractor.Response.Failure -> Strings.get("error_download_file")
        is GetMediaViewerNavigationInteractor.Response.Success -> null
    }

    fun getMediaCannotOpenError() = Strings.get("error_media_activity_not_found")
}
