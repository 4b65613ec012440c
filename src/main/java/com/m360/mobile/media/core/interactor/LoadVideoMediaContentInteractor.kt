/*
 * Loads a video media item together with its content, its video URL and any subtitle URL, and
 * returns a success bundle or a reported failure. The media record is fetched first, and the
 * content and URLs come from the content repository. A failed subtitle check does not fail the
 * load; it only leaves the subtitle URL null.
 */
package com.m360.mobile.media.core.interactor

import com.m360.mobile.company.core.entity.Company
import com.m360.mobile.media.core.boundary.MediaContentRepository
import com.m360.mobile.media.core.boundary.MediaRepository
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.media.core.entity.MediaContent
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.error.report
import com.m360.mobile.util.error.toM360Error
import com.m360.mobile.util.getOrNull
import kotlin.time.Duration

class LoadVideoMediaContentInteractor(
    private val mediaRepository: MediaRepository,
    private val mediaContentRepository: MediaContentRepository,
) {

    suspend fun load(request: Request): Response {
        // Ask with a zero max age first; on failure accept a copy of any age.
        val response = when (val response = mediaRepository.getMedia(request.mediaId, Duration.ZERO)) {
            is Either.First -> Success(response.value)
            is Either.Second -> mediaRepository.getMedia(request.mediaId, Duration.INFINITE)
        }

        // Only a failure of both media fetches reaches the failure branch; the error is converted
        // and reported before it is wrapped.
        return when (response) {
            is Either.First -> {
                val mediaContent = mediaContentRepository.getMediaContent(response.value)
                // The video URL is keyed by the media's internal id, while the subtitle lookup
                // below uses the requested id.
                val videoUrl = getVideoUrl(
                    mediaId = response.value.internalMediaId,
                    companyId = response.value.companyId,
                )
                // The media's modification time is passed as the subtitle version; getOrNull turns
                // a failed subtitle check into a null URL.
                val videoSubtitleUrl = getSubtitleUrlIfAny(
                    mediaId = request.mediaId,
                    companyId = response.value.companyId,
                    version = response.value.modifiedAt
                ).getOrNull()
                val media = response.value
                Response.Success(
                    media = media,
                    mediaContent = mediaContent,
                    videoUrl = videoUrl,
                    videoSubtitleUrl = videoSubtitleUrl,
                )
            }

            is Either.Second -> response.value.toM360Error().also { it.report() }.let(Response::Failure)
        }
    }

    /**
     * Gives null when the media has no subtitle, the URL (itself null without a remote copy) when
     * it has one, and the repository error when the check fails.
     */
    private suspend fun getSubtitleUrlIfAny(
        mediaId: Id<Media>,
        companyId: Id<Company>,
        version: Timestamp,
    ): Either<String?, Throwable> = when (val hasSubtitle = mediaRepository.getHasSubtitle(mediaId)) {
        is Either.First -> if (hasSubtitle.value) getSubtitleUrl(mediaId, companyId, version).let(Either.Companion::first)
        else Either.first(null)

        is Either.Second -> Either.second(hasSubtitle.value)
    }

    private fun getVideoUrl(mediaId: Id<Media>, companyId: Id<Company>): String =
        mediaContentRepository.getVideo(mediaId, companyId).remote!!.url

    private fun getSubtitleUrl(mediaId: Id<Media>, companyId: Id<Company>, version: Timestamp): String? =
        mediaContentRepository.getVideoSubtitle(mediaId, companyId, version).remote?.url

    data class Request(val mediaId: Id<Media>)
    sealed class Response {
        data class Success(
            val media: Media,
            val mediaContent: MediaContent,
            val videoUrl: String,
            val videoSubtitleUrl: String?,
        ) : Response()

        /**
         * The error held here has already been reported by load.
         */
        data class Failure(val error: M360Error) : Response()
    }
}
