/*
 * Reads media descriptions and uploads new media. Every result is an Either with the value first
 * and the error second.
 */
package com.m360.mobile.media.core.boundary

import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.media.core.entity.MediaSource
import com.m360.mobile.media.core.entity.MediaToUpload
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import kotlin.time.Duration

interface MediaRepository {
    /**
     * The interactors pass Duration.ZERO as freshness.
     */
    suspend fun getMedia(mediaId: Id<Media>, freshness: Duration): Either<Media, Throwable>

    suspend fun getCachedMedia(mediaId: Id<Media>): Either<Media, Throwable>

    /** Uploads the file and gives the id of the new media; progressListener gets percentages. */
    suspend fun uploadMedia(
        media: MediaToUpload,
        source: MediaSource,
        language: String,
        progressListener: (Int) -> Unit = {},
    ): Either<Id<Media>, Throwable>

    suspend fun getHasSubtitle(mediaId: Id<Media>): Either<Boolean, Throwable>
}
