/*
 * Contract for reading, copying and deleting the device's media files, and for naming where new
 * downloads should be written.
 */
package com.m360.mobile.media.data

import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.media.core.entity.MediaContent
import com.m360.mobile.util.Id

/**
 * The device's copies of medias, thumbnails, course archives and sheet PDFs.
 */
interface LocalMediaContentSource {
    /**
     * Unlike the course archive getter below, this one may return null.
     */
    fun getRusticiPlayerZipFile(): MediaContent.Local?

    fun getRusticiCourseZipFile(courseId: String): MediaContent.Local

    fun deleteRusticiCourseZipFile(courseId: String)

    fun getMediaContent(media: Media): MediaContent.Local?

    fun copyMediaContent(media: Media, mediaContent: MediaContent.Local, fileName: String): MediaContent.Local

    fun deleteMediaContent(mediaId: Id<Media>): Boolean

    /**
     * The destination getters return plain String paths, of the kind FileDownloader's
     * getDestinationPath callback must return.
     */
    fun getMediaContentDestinationFilePath(media: Media): String

    fun getMediaThumbnail(id: Id<*>): MediaContent.Local?

    fun getMediaThumbnailDestinationFilePath(id: Id<*>, extension: String): String

    fun deleteMediaThumbnail(id: Id<*>): Boolean

    fun getSheetPdfDestinationFilePath(id: String, fileName: String): String
}
