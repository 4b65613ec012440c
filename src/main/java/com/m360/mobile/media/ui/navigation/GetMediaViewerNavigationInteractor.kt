/*
 * Decides how the app opens a media item: its type picks a viewer navigation target, or the result
 * says it must be played in an attempt or cannot be viewed on mobile. Most types map directly from
 * Media fields. Documents not converted to PDF are first downloaded through
 * MediaContentRepository, and the downloaded file's type then picks the target. Download errors
 * are converted to M360Error, reported, and returned as Failure rather than thrown.
 */
package com.m360.mobile.media.ui.navigation

import com.m360.mobile.media.core.boundary.MediaContentRepository
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.media.core.entity.MediaType
import com.m360.mobile.util.Id
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.error.report
import com.m360.mobile.util.error.toM360Error

class GetMediaViewerNavigationInteractor(
    private val mediaContentRepository: MediaContentRepository,
) {
    /**
     * The when is an expression without else, so it must cover every MediaType, and a new type
     * forces a new branch here.
     */
    suspend fun get(request: Request): Response {
        val media = request.media
        return when (media.mediaType) {
            // Documents not converted to PDF are downloaded and opened as local files
            MediaType.Attachment,
            MediaType.Word,
            MediaType.Excel,
            MediaType.Powerpoint,
            MediaType.Cheatsheet,
            ->
                if (media.convertedToPdf) {
                    // Converted documents skip the download and open in the PDF viewer by media
                    // id.
                    Response.Success(toPdfNavigation(media))
                } else {
                    downloadAndGet(media)
                }

            MediaType.StandardLearningContent,
            MediaType.Scorm,
            ->
                Response.ShouldBePlayedInAttempt

            MediaType.Image -> Response.Success(toImageNavigation(media))

            MediaType.Pdf -> Response.Success(toPdfNavigation(media))

            MediaType.Video -> Response.Success(MediaViewerNavigation.Video(media.internalMediaId))

            MediaType.Embed,
            MediaType.Googledoc,
            MediaType.Googleslides,
            MediaType.Googlesheets,
            ->
                Response.Success(
                    MediaViewerNavigation.Embed(
                        contentUrl = media.self!!,
                        mediaId = media.internalMediaId,
                    ),
                )

            MediaType.Flash -> Response.NotViewableOnMobile
            MediaType.Vimeo -> Response.Success(toVimeoNavigation(media))

            MediaType.Slideshare -> Response.Success(toSlideshareNavigation(media))

            // Youtube and Dailymotion likewise need externalMediaId; start and end times pass
            // through unchanged.
            MediaType.Youtube ->
                Response.Success(
                    MediaViewerNavigation.Youtube(
                        videoId = media.externalMediaId!!,
                        videoStartTime = media.videoStartTime,
                        videoEndTime = media.videoEndTime,
                        mediaId = media.internalMediaId,
                    ),
                )

            MediaType.Dailymotion -> Response.Success(
                MediaViewerNavigation.Dailymotion(
                    videoId = media.externalMediaId!!,
                    mediaId = media.internalMediaId,
                ),
            )
        }
    }

    private fun toSlideshareNavigation(media: Media) = "http://fr.slideshare.net/${media.externalMediaId}"
        .let { MediaViewerNavigation.Web(it, media.internalMediaId) }

    private fun toVimeoNavigation(media: Media) = "https://player.vimeo.com/video/${media.externalMediaId}?api=1&wmode=opaque&autoplay=1"
        .let { MediaViewerNavigation.Web(it, media.internalMediaId) }

    private fun toImageNavigation(media: Media) = MediaViewerNavigation.Image(media.internalMediaId, companyId = media.companyId)

    private fun toPdfNavigation(media: Media) = MediaViewerNavigation.Pdf(media.internalMediaId)

    /**
     * mapFirst wraps the downloaded content in Success and expects local to be set. fold then
     * merges both sides into one Response, and the error is reported before it is wrapped in
     * Failure.
     */
    private suspend fun downloadAndGet(media: Media): Response = mediaContentRepository
        .downloadMediaContent(media)
        .mapFirst { Response.Success(getLocalFileMediaNavigation(it.local!!.filePath, media.internalMediaId)) }
        .fold(
            onFirst = { totalOnFirst: Response -> totalOnFirst },
            onSecond = { error: Throwable -> Response.Failure(error.toM360Error().also { it.report() }) },
        )

    /**
     * The type is worked out again from the local file path, so video and image files get their
     * own viewers and any other file opens as a generic local file.
     */
    private fun getLocalFileMediaNavigation(
        filePath: String,
        mediaId: Id<Media>,
    ): MediaViewerNavigation = when (MediaType.fromFile(filePath)) {
        MediaType.Video -> MediaViewerNavigation.VideoFile(localUrl = filePath, mediaId = mediaId)

        MediaType.Image -> MediaViewerNavigation.ImageFile(localUrl = filePath, mediaId = mediaId)

        else -> MediaViewerNavigation.LocaleFile(localUrl = filePath, mediaId = mediaId)
    }

    data class Request(
        val media: Media,
    )

    sealed interface Response {
        data object NotViewableOnMobile : Response

        data class Success(
            val navigation: MediaViewerNavigation,
        ) : Response

        data object ShouldBePlayedInAttempt : Response

        data class Failure(
            val error: M360Error,
        ) : Response
    }
}
