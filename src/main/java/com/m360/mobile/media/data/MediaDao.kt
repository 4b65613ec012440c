/*
 * Contract for the local media store, which is read with a freshness duration and written under a
 * language.
 */
package com.m360.mobile.media.data

import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import kotlin.time.Duration

/**
 * Local store of medias, each kept with the content language it was fetched in.
 */
interface MediaDao {
    /** A null language reads the media whatever language it was stored for. */
    suspend fun getMedia(mediaId: Id<Media>, freshness: Duration, language: String? = null): Either<Media, Throwable>

    /**
     * Storing needs a language, unlike reading.
     */
    suspend fun storeMedia(media: Media, language: String)
}
