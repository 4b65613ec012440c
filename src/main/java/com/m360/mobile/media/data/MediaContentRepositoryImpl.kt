/*
 * Builds MediaContent descriptors that pair a remote URL from MediaContentUrlProvider with a local
 * file entry from LocalMediaContentSource, keyed by an entity id, and downloads missing or stale
 * content through FileDownloader. The three download methods share one rule: fetch only when a
 * remote URL exists and the local entry is absent or outdated; otherwise they return the given
 * content as Success. They differ only in how the destination path is chosen, which is passed to
 * the downloader as a lambda. Copying and deleting go straight to the local source.
 */
package com.m360.mobile.media.data

import com.m360.mobile.company.core.entity.Company
import com.m360.mobile.media.core.boundary.MediaContentDownloadListener
import com.m360.mobile.media.core.boundary.MediaContentRepository
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.media.core.entity.MediaContent
import com.m360.mobile.media.core.entity.SimpleMedia
import com.m360.mobile.media.data.api.url.MediaContentUrlProvider
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.toId

/**
 * Holds no state of its own. Every result is rebuilt from the three collaborators on each call, so
 * a descriptor reflects the local files as they stand when it is requested.
 */
internal class MediaContentRepositoryImpl(
    private val urlProvider: MediaContentUrlProvider,
    private val localMediaContentSource: LocalMediaContentSource,
    private val downloader: FileDownloader,
) : MediaContentRepository {

    /**
     * The player zip always uses the fixed id constant, so every caller shares one entity id
     * whatever course is being played.
     */
    override fun getRusticiPlayerZipFile(): MediaContent {
        return MediaContent(
            entityId = PLAYER_ZIP_FILE_ID.toId<Any>(),
            remote = urlProvider.rusticiPlayerZipFile,
            local = localMediaContentSource.getRusticiPlayerZipFile(),
        )
    }

    /**
     * The language only shapes the remote URL. The local lookup is keyed by course id alone, so
     * switching language finds the same local file.
     */
    override fun getRusticiCourseZipFile(courseId: String, lang: String): MediaContent {
        return MediaContent(
            entityId = courseId.toId<Any>(),
            remote = urlProvider.getRusticiCourseZipFile(courseId, lang),
            local = localMediaContentSource.getRusticiCourseZipFile(courseId),
        )
    }

    override fun deleteRusticiCourseZipFile(courseId: String) {
        return localMediaContentSource.deleteRusticiCourseZipFile(courseId)
    }

    override suspend fun downloadMediaContent(
        mediaContent: MediaContent,
        listener: MediaContentDownloadListener?,
    ): Either<MediaContent, Throwable> {
        val remote = mediaContent.remote
        val local = mediaContent.local
        // Remote set and local null: download. Remote set and local present but not outdated: the
        // content is returned unchanged. Remote null: Success even when no local file exists, so
        // Success does not prove that a file is on disk.
        if (remote != null && (local == null || local.outdated)) {
            // The destination is the content's existing local path, so this overload needs a local
            // entry. Without one, the lambda throws IllegalStateException with the message shown.
            return downloader.download(mediaContent.entityId, remote, listener) { mediaContent.local?.filePath ?: error("MediaContent must be downloaded on a valid local file path") }
        }
        return Success(mediaContent)
    }

    override suspend fun downloadMediaContent(media: Media, listener: MediaContentDownloadListener?): Either<MediaContent, Throwable> {
        // The content is rebuilt from the media, so staleness is checked against the current local
        // state. The destination comes from the local source rather than the existing entry, so
        // this overload also works when nothing is stored yet.
        val mediaContent = getMediaContent(media)
        val remote = mediaContent.remote
        val local = mediaContent.local
        if (remote != null && (local == null || local.outdated)) {
            return downloader.download(mediaContent.entityId, remote, listener) { localMediaContentSource.getMediaContentDestinationFilePath(media) }
        }
        return Success(mediaContent)
    }

    override fun copyMediaContent(media: Media, mediaContent: MediaContent.Local, fileName: String): MediaContent.Local {
        return localMediaContentSource.copyMediaContent(media, mediaContent, fileName)
    }

    override fun deleteLocalMediaContent(mediaId: Id<Media>): Boolean {
        return localMediaContentSource.deleteMediaContent(mediaId)
    }

    override suspend fun downloadMediaThumbnail(mediaContent: MediaContent, listener: MediaContentDownloadListener?): Either<MediaContent, Throwable> {
        val remote = mediaContent.remote
        val local = mediaContent.local
        if (remote != null && (local == null || local.outdated)) {
            // The lambda receives a nullable extension, and null becomes an empty string. The
            // thumbnail path is keyed by entityId, so the later lookups must use the same id.
            return downloader.download(mediaContent.entityId, remote, listener) {
                localMediaContentSource.getMediaThumbnailDestinationFilePath(mediaContent.entityId, extension = it.orEmpty())
            }
        }
        return Success(mediaContent)
    }

    override fun deleteLocalMediaThumbnail(entityId: Id<*>): Boolean {
        return localMediaContentSource.deleteMediaThumbnail(entityId)
    }

    override fun getMediaContent(media: Media): MediaContent {
        return MediaContent(
            entityId = media.id,
            remote = urlProvider.getMediaContent(media),
            local = localMediaContentSource.getMediaContent(media),
        )
    }

    override fun getMediaThumbnail(media: SimpleMedia): MediaContent {
        return MediaContent(
            entityId = media.id,
            remote = urlProvider.getMediaThumbnail(media),
            local = localMediaContentSource.getMediaThumbnail(media.id),
        )
    }

    /**
     * Local lookup only. No remote URL is built, so the result is null when nothing is stored.
     */
    override fun getLocalMediaThumbnail(mediaId: Id<Media>): MediaContent.Local? {
        return localMediaContentSource.getMediaThumbnail(mediaId)
    }

    /**
     * The local side comes from the caller's path rather than the local source. A null path gives
     * no local entry, so a download is attempted whenever a remote URL exists.
     */
    override fun getAttachmentThumbnail(mediaId: Id<Media>, companyId: Id<Company>, filePath: String?): MediaContent {
        return MediaContent(
            entityId = mediaId,
            remote = urlProvider.getAttachmentThumbnail(mediaId, companyId),
            local = filePath?.let { MediaContent.Local(it, false) },
        )
    }

    /**
     * There is never a local entry, so every download call fetches whenever a remote URL exists.
     */
    override fun getCertificateThumbnail(mediaId: Id<Media>, companyId: Id<Company>): MediaContent {
        return MediaContent(
            entityId = mediaId,
            remote = urlProvider.getCertificateThumbnail(mediaId, companyId),
            local = null,
        )
    }

    /**
     * The timestamp only affects the URL. Portrait and banner share the thumbnail store, with the
     * banner under a suffixed key: user "u1" is stored as "u1" and "u1_banner".
     */
    override fun getUserPortrait(userId: Id<*>, timestamp: Timestamp): MediaContent {
        return MediaContent(
            entityId = userId,
            remote = urlProvider.getUserPortrait(userId, timestamp),
            local = localMediaContentSource.getMediaThumbnail(userId),
        )
    }

    override fun getUserBanner(userId: Id<*>, timestamp: Timestamp): MediaContent {
        return MediaContent(
            entityId = userId,
            remote = urlProvider.getUserBanner(userId, timestamp),
            local = localMediaContentSource.getMediaThumbnail(Id<Any>("${userId.raw}_banner")),
        )
    }

    override fun getGroupImage(groupId: Id<*>, companyId: Id<Company>): MediaContent {
        return MediaContent(
            entityId = groupId,
            remote = urlProvider.getGroupImage(groupId, companyId),
            local = localMediaContentSource.getMediaThumbnail(groupId),
        )
    }

    /**
     * The logo uses the "_logo" suffix so that it does not collide with the group image, which is
     * stored under the plain group id.
     */
    override fun getGroupLogo(groupId: Id<*>, companyId: Id<Company>): MediaContent {
        return MediaContent(
            entityId = groupId,
            remote = urlProvider.getGroupLogo(groupId, companyId),
            local = localMediaContentSource.getMediaThumbnail(Id<Any>("${groupId.raw}_logo")),
        )
    }

    override fun getCourseImage(courseId: Id<*>, companyId: Id<Company>): MediaContent {
        return MediaContent(
            entityId = courseId,
            remote = urlProvider.getCourseImage(courseId, companyId),
            local = localMediaContentSource.getMediaThumbnail(courseId),
        )
    }

    override fun getPathImage(pathId: Id<*>, companyId: Id<Company>): MediaContent {
        return MediaContent(
            entityId = pathId,
            remote = urlProvider.getPathImage(pathId, companyId),
            local = localMediaContentSource.getMediaThumbnail(pathId),
        )
    }

    /**
     * The entity id and the local key are the same string, for example "forest" gives
     * "path_forest". A thumbnail downloaded under this entityId is therefore found by this same
     * lookup.
     */
    override fun getPathLibraryImage(libraryImage: String): MediaContent {
        return MediaContent(
            entityId = Id<Any>("path_$libraryImage"),
            remote = urlProvider.getPathLibraryImage(libraryImage),
            local = localMediaContentSource.getMediaThumbnail(Id<Any>("path_$libraryImage")),
        )
    }

    override fun getCustomReactionImage(mediaId: Id<Media>, companyId: Id<Company>): MediaContent {
        return MediaContent(
            entityId = mediaId,
            remote = urlProvider.getCustomReactionImage(mediaId, companyId),
            local = localMediaContentSource.getMediaThumbnail(mediaId),
        )
    }

    /**
     * Videos never have a local entry here, so this descriptor only carries the remote URL.
     */
    override fun getVideo(mediaId: Id<Media>, companyId: Id<Company>): MediaContent {
        return MediaContent(
            entityId = mediaId,
            remote = urlProvider.getVideo(mediaId, companyId),
            local = null,
        )
    }

    /**
     * The "_subtitle" suffix keeps the subtitle's entity id apart from the video's own id, and the
     * timestamp only shapes the URL.
     */
    override fun getVideoSubtitle(mediaId: Id<Media>, companyId: Id<Company>, timestamp: Timestamp): MediaContent {
        return MediaContent(
            entityId = Id<Any>("${mediaId.raw}_subtitle"),
            remote = urlProvider.getVideoSubtitle(mediaId, companyId, timestamp),
            local = null,
        )
    }

    companion object {
        /**
         * A fixed id, because the player zip is not tied to any course or media entity.
         */
        private const val PLAYER_ZIP_FILE_ID = "player_zip_file_id"
    }
}
