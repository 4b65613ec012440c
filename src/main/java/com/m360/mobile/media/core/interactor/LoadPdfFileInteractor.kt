package com.m360.mobile.media.core.interactor

import com.m360.mobile.media.core.boundary.MediaContentRepository
import com.m360.mobile.media.core.boundary.MediaRepository
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.flatMap
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.error.report
import com.m360.mobile.util.error.toM360Error
import kotlin.time.Duration

/**
 * Gets a PDF media's file on the device (downloading it when needed) to show it, and tells
 * whether the user may also share it.
 */
class LoadPdfFileInteractor(
    private val mediaRepository: MediaRepository,
    private val mediaContentRepository: MediaContentRepository,
) {
    suspend fun load(request: Request): Response {
        var isDownloadable = false
        val file = mediaRepository.getMedia(request.mediaId, Duration.ZERO)
            .flatMap { media ->
                isDownloadable = media.isDownloadableByUser()
                mediaContentRepository.downloadMediaContent(media)
            }
            .flatMap { content ->
                content.local?.let { Either.first(it.filePath) } ?: Either.second(IllegalStateException("Media ${request.mediaId.raw} has no file"))
            }
        return when (file) {
            is Either.First -> Response.Success(filePath = file.value, isDownloadable = isDownloadable)
            is Either.Second -> Response.Failure(file.value.toM360Error().also { it.report() })
        }
    }

    data class Request(val mediaId: Id<Media>)

    sealed class Response {
        data class Success(val filePath: String, val isDownloadable: Boolean) : Response()
        data class Failure(val error: M360Error) : Response()
    }
}
