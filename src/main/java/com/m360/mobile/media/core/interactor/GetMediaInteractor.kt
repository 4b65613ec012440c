package com.m360.mobile.media.core.interactor

import com.m360.mobile.media.core.boundary.MediaContentRepository
import com.m360.mobile.media.core.boundary.MediaRepository
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.flatMap
import kotlin.time.Duration

/**
 * Gives the path of a media's file on the device, downloading it when there is no up-to-date copy.
 */
class GetMediaInteractor(
    private val mediaRepository: MediaRepository,
    private val mediaContentRepository: MediaContentRepository,
) {
    suspend fun execute(request: Request): Either<String, Throwable> =
        mediaRepository.getMedia(request.mediaId, Duration.ZERO)
            .flatMap { mediaContentRepository.downloadMediaContent(it) }
            .flatMap { content ->
                content.local?.let { Either.first(it.filePath) } ?: Either.second(IllegalStateException("Media ${request.mediaId.raw} has no file"))
            }

    data class Request(val mediaId: Id<Media>)
}
