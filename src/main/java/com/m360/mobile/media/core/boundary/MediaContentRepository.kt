/*
 * Finds and fetches the files behind media and other entities. Getters build a MediaContent that
 * tells where a file is, and the download calls bring it to the device. Downloads give the content
 * in First and the failure in Second, and report to the optional listener.
 */
package com.m360.mobile.media.core.boundary

import com.m360.mobile.company.core.entity.Company
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.media.core.entity.MediaContent
import com.m360.mobile.media.core.entity.SimpleMedia
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp

/**
 * Tells where the files of medias, users, groups, courses and paths are, and downloads them.
 */
interface MediaContentRepository {
    /**
     * Gives the Rustici player archive. Course archives exist per course and language and can be
     * deleted by course.
     */
    fun getRusticiPlayerZipFile(): MediaContent

    fun getRusticiCourseZipFile(courseId: String, lang: String): MediaContent

    fun deleteRusticiCourseZipFile(courseId: String)

    suspend fun downloadMediaContent(
        mediaContent: MediaContent,
        listener: MediaContentDownloadListener? = null,
    ): Either<MediaContent, Throwable>

    /**
     * Takes the Media itself, as the interactors call it, rather than a MediaContent already
     * looked up.
     */
    suspend fun downloadMediaContent(
        media: Media,
        listener: MediaContentDownloadListener? = null,
    ): Either<MediaContent, Throwable>

    fun copyMediaContent(media: Media, mediaContent: MediaContent.Local, fileName: String): MediaContent.Local

    fun deleteLocalMediaContent(mediaId: Id<Media>): Boolean

    suspend fun downloadMediaThumbnail(
        mediaContent: MediaContent,
        listener: MediaContentDownloadListener? = null,
    ): Either<MediaContent, Throwable>

    fun deleteLocalMediaThumbnail(entityId: Id<*>): Boolean

    fun getMediaContent(media: Media): MediaContent

    fun getMediaThumbnail(media: SimpleMedia): MediaContent

    /**
     * Nullable, unlike the other getters, which always give a MediaContent.
     */
    fun getLocalMediaThumbnail(mediaId: Id<Media>): MediaContent.Local?

    fun getAttachmentThumbnail(mediaId: Id<Media>, companyId: Id<Company>, filePath: String?): MediaContent

    fun getCertificateThumbnail(mediaId: Id<Media>, companyId: Id<Company>): MediaContent

    fun getUserPortrait(userId: Id<*>, timestamp: Timestamp): MediaContent

    fun getUserBanner(userId: Id<*>, timestamp: Timestamp): MediaContent

    fun getGroupImage(groupId: Id<*>, companyId: Id<Company>): MediaContent

    fun getGroupLogo(groupId: Id<*>, companyId: Id<Company>): MediaContent

    fun getCourseImage(courseId: Id<*>, companyId: Id<Company>): MediaContent

    fun getPathImage(pathId: Id<*>, companyId: Id<Company>): MediaContent

    /**
     * Takes the library image's string rather than an entity id. The path dashboard prefers it
     * over getPathImage.
     */
    fun getPathLibraryImage(libraryImage: String): MediaContent

    fun getCustomReactionImage(mediaId: Id<Media>, companyId: Id<Company>): MediaContent

    fun getVideo(mediaId: Id<Media>, companyId: Id<Company>): MediaContent

    fun getVideoSubtitle(mediaId: Id<Media>, companyId: Id<Company>, timestamp: Timestamp): MediaContent
}
