package com.m360.mobile.media.data

import com.m360.mobile.media.core.boundary.MediaRepository
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.media.core.entity.MediaSource
import com.m360.mobile.media.core.entity.MediaToUpload
import com.m360.mobile.media.data.api.ApiHasSubtitle
import com.m360.mobile.media.data.api.ApiMedia
import com.m360.mobile.media.data.api.MediaApi
import com.m360.mobile.media.data.api.MediaUploadApi
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.LocaleRepository
import com.m360.mobile.util.Success
import com.m360.mobile.util.flatMap
import com.m360.mobile.util.flatMapSecond
import com.m360.mobile.util.toId
import kotlin.time.Duration

internal class CachedMediaRepository(
    private val mediaApi: MediaApi,
    private val mediaDao: MediaDao,
    private val mediaUploadApi: MediaUploadApi,
    private val localeRepository: LocaleRepository,
) : MediaRepository {

    override suspend fun getMedia(mediaId: Id<Media>, freshness: Duration): Either<Media, Throwable> {
        // A cached entry fresh enough for the current content language is returned without a
        // network call.
        mediaDao.getMedia(mediaId, freshness, localeRepository.getCurrentContentLanguage())
            .onFirst { return Success(it) }

        return mediaApi.getMedia(mediaId)
            .flatMap { translateIfNeeded(it, mediaId) }
            .mapFirst { withFixedTranslatedId(it.toModel(), mediaId) }
            .apply {
                // Only successful fetches are cached, under the language current at store time.
                if (this is Either.First) {
                    mediaDao.storeMedia(value, localeRepository.getCurrentContentLanguage())
                }
            }
            .onFirst { return Success(it) }
            .flatMapSecond { mediaDao.getMedia(mediaId, Duration.INFINITE) }
    }

    override suspend fun getCachedMedia(mediaId: Id<Media>): Either<Media, Throwable> {
        // A null language reads the cached entry regardless of the language it was stored for.
        return mediaDao.getMedia(mediaId, Duration.INFINITE, null)
    }

    override suspend fun uploadMedia(media: MediaToUpload, source: MediaSource, language: String, progressListener: (Int) -> Unit): Either<Id<Media>, Throwable> {
        return mediaUploadApi.upload(
            name = media.name,
            type = media.type.name.lowercase(),
            filePath = media.filePath,
            source = source.toApi(),
            language = language,
            progressListener = progressListener,
        )
            .mapFirst { it._id.toId() }
    }

    override suspend fun getHasSubtitle(mediaId: Id<Media>): Either<Boolean, Throwable> {
        return mediaApi
            .getHasSubtitle(mediaId)
            .mapFirst(ApiHasSubtitle::hasSubtitle)
    }

    private suspend fun translateIfNeeded(apiMedia: ApiMedia, requestedMediaId: Id<Media>): Either<ApiMedia, Throwable> {
        val actualResultId = apiMedia._id.toId<Media>()
        return when {
            // The server may answer with a different media id; that id is fetched again so the
            // stored media is the one it points to.
            actualResultId != requestedMediaId -> mediaApi.getMedia(actualResultId)
            else -> Success(apiMedia)
        }
    }

    /*
     * Gives the media the requested ID and keeps the ID returned by the server as its original ID.
     */
    private fun withFixedTranslatedId(media: Media, mediaId: Id<Media>) =
        media.copy(id = mediaId, originalId = media.id)
}
