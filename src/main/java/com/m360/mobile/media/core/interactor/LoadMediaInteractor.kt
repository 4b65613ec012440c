/*
 * Wraps a single getMedia call into a Response the caller can switch on.
 */
package com.m360.mobile.media.core.interactor

import com.m360.mobile.media.core.boundary.MediaRepository
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.error.report
import com.m360.mobile.util.error.toM360Error
import kotlin.time.Duration

/**
 * Loads a media's description from the API, or from the cache when the API can't answer.
 */
class LoadMediaInteractor(private val mediaRepository: MediaRepository) {

    /**
     * Freshness is Duration.ZERO. A failure is converted to an M360Error and reported before it is
     * returned, so callers need not report it again.
     */
    suspend fun load(mediaId: Id<Media>): Response = when (val media = mediaRepository.getMedia(mediaId, Duration.ZERO)) {
        is Either.First -> Response.Success(media.value)
        is Either.Second -> Response.Failure(media.value.toM360Error().also { it.report() })
    }

    sealed class Response {
        data class Success(val media: Media) : Response()
        data class Failure(val error: M360Error) : Response()
    }
}
