/*
 * Implements MediaDao over MediaQueries and converts between the Media entity and DbMedia rows.
 * getMedia turns the freshness window into a syncedAt lower bound, reads one row and maps it back
 * to a Media. storeMedia maps the entity together with the language it was fetched in and inserts
 * it. Both do their database work inside dbCall. storeMedia hands a failure to reportFailure
 * instead of returning it.
 */
package com.m360.mobile.database.media

import com.m360.mobile.database.M360Database
import com.m360.mobile.database.util.dbCall
import com.m360.mobile.database.util.oldestSyncedAt
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.media.core.entity.MediaType
import com.m360.mobile.media.data.MediaDao
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.reportFailure
import com.m360.mobile.util.toId
import kotlin.time.Duration

/**
 * Medias per content language they were fetched in; without a language, the last synced copy in
 * any language is read.
 */
internal class SqlDelightMediaDao(
    database: M360Database,
) : MediaDao {
    private val queries = database.mediaQueries

    override suspend fun getMedia(mediaId: Id<Media>, freshness: Duration, language: String?): Either<Media, Throwable> = dbCall {
        // Rows synced before this bound are filtered out, so a miss also covers a row that exists
        // but is too old.
        val syncedAt = freshness.oldestSyncedAt()
        val row = if (language != null) {
            // executeAsOne throws when no row matches, and first() below throws on an empty list.
            // A missing or stale media therefore reaches dbCall as an exception rather than as
            // null.
            queries.getMedia(mediaId.raw, language, syncedAt).executeAsOne()
        } else {
            queries.getMediaInAnyLanguage(mediaId.raw, syncedAt).executeAsList().first()
        }
        row.toModel()
    }

    override suspend fun storeMedia(media: Media, language: String) {
        dbCall { queries.insert(media.toDb(language)) }.reportFailure()
    }
}

/**
 * mediaType is stored by enum name and read back with MediaType.valueOf, so renaming a constant
 * makes the rows already stored throw when they are read.
 */
private fun Media.toDb(language: String) =
    DbMedia(
        id = id.raw,
        language = language,
        originalId = originalId?.raw,
        companyId = companyId.raw,
        name = name,
        mediaType = mediaType.name,
        extension = extension,
        isDownloadable = isDownloadable,
        convertedToPdf = convertedToPdf,
        hideSubtitle = hideSubtitle,
        thumbnailUrl = thumbnailUrl,
        urlSuffix = urlSuffix,
        self = self,
        externalMediaId = externalMediaId,
        videoStartTime = videoStartTime?.toLong(),
        videoEndTime = videoEndTime?.toLong(),
        videoFormats = videoFormats,
        modifiedAt = modifiedAt.milliseconds,
        syncedAt = syncedAt.milliseconds,
    )

/**
 * The language column is dropped because this Media constructor takes none, so a copy read in any
 * language reaches callers in the same shape. Both times are rebuilt as Timestamp from the stored
 * milliseconds.
 */
private fun DbMedia.toModel() =
    Media(
        id = id.toId(),
        originalId = originalId?.toId(),
        companyId = companyId.toId(),
        name = name,
        mediaType = MediaType.valueOf(mediaType),
        extension = extension,
        isDownloadable = isDownloadable,
        convertedToPdf = convertedToPdf,
        hideSubtitle = hideSubtitle,
        thumbnailUrl = thumbnailUrl,
        urlSuffix = urlSuffix,
        self = self,
        externalMediaId = externalMediaId,
        videoStartTime = videoStartTime?.toInt(),
        videoEndTime = videoEndTime?.toInt(),
        videoFormats = videoFormats,
        modifiedAt = Timestamp(modifiedAt),
        syncedAt = Timestamp(syncedAt),
    )
