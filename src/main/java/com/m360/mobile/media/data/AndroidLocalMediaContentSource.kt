/*
 * Maps media, thumbnails, Rustici zips and sheet PDFs to file paths, using the app's external
 * files directory or, when that is unavailable, a directory of the same name under internal files
 * storage. Each media item has a subdirectory named by its raw id, holding files named by the
 * media's modifiedAt in milliseconds. A file whose name starts with the current modifiedAt is up
 * to date. Otherwise the file with the greatest name, or a loose file in the media root, is
 * returned as outdated. Callers ask for destination paths, write the files there, and read them
 * back through the getters.
 */
package com.m360.mobile.media.data

import android.content.Context
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.media.core.entity.MediaContent
import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp
import java.io.File

internal class AndroidLocalMediaContentSource(
    private val context: Context,
    private val filePathProvider: FilePathProvider,
) : LocalMediaContentSource {

    /**
     * Resolved on first use. getExternalFilesDir returns null when external storage is
     * unavailable, and then the internal fallback directory is created instead.
     */
    private val mediaDir by lazy {
        context.getExternalFilesDir(MEDIA_DIR_NAME)
            ?: createFileDir(context, MEDIA_DIR_NAME)
    }

    private val mediaThumbnailDir by lazy {
        context.getExternalFilesDir(MEDIA_THUMBNAIL_DIR_NAME)
            ?: createFileDir(context, MEDIA_THUMBNAIL_DIR_NAME)
    }

    /**
     * Builds filesDir/dirName and creates any missing parents. The result of mkdirs is ignored, so
     * the returned File may not exist.
     */
    private fun createFileDir(context: Context, dirName: String): File {
        return File(context.filesDir.absolutePath + File.separator + dirName).apply {
            if (exists().not()) {
                mkdirs()
            }
        }
    }

    /**
     * Both zip getters always mark the content outdated and do not check that the file exists.
     */
    override fun getRusticiPlayerZipFile(): MediaContent.Local? {
        return MediaContent.Local(
            filePath = filePathProvider.getPlayerZipFilePath(),
            outdated = true,
        )
    }

    override fun getRusticiCourseZipFile(courseId: String): MediaContent.Local {
        return MediaContent.Local(
            filePath = filePathProvider.getCourseZipFilePath(courseId),
            outdated = true,
        )
    }

    override fun deleteRusticiCourseZipFile(courseId: String) {
        File(filePathProvider.getCourseZipFilePath(courseId)).delete()
    }

    /**
     * Prefers a file matching the current modifiedAt and only then falls back to older content.
     */
    override fun getMediaContent(media: Media): MediaContent.Local? {
        return getUpToDateMediaContent(media.id, media.modifiedAt)
            ?: getOutdatedMediaContent(media.id)
    }

    /**
     * Matches on name prefix, so a modifiedAt of 1234 ms matches "1234.mp4". listFiles gives null
     * when the directory is missing, which yields null. If several files match, the first in
     * listing order wins.
     */
    private fun getUpToDateMediaContent(mediaId: Id<Media>, modifiedAt: Timestamp): MediaContent.Local? {
        return getMediaDir(mediaId)
            .listFiles { _, fileName ->
                fileName.startsWith(modifiedAt.milliseconds.toString())
            }
            ?.firstOrNull()
            ?.let {
                MediaContent.Local(
                    filePath = it.path,
                    outdated = false,
                )
            }
    }

    /**
     * Picks the lexicographically greatest name. For timestamp names of equal length, that is the
     * latest one.
     */
    private fun getOutdatedMediaContent(mediaId: Id<Media>): MediaContent.Local? {
        val mediaFile = getMediaDir(mediaId).listFiles()
            ?.maxByOrNull { it.name }
            // Falls back to media stored directly in the media directory.
            ?: getLegacyMediaContent(mediaId)

        return mediaFile?.path
            ?.let {
                MediaContent.Local(
                    filePath = it,
                    outdated = true,
                )
            }
    }

    /**
     * Overwrites any existing file of the same name. copyTo creates missing parent directories and
     * throws if the source is missing. The outdated flag is carried over unchanged.
     */
    override fun copyMediaContent(media: Media, mediaContent: MediaContent.Local, fileName: String): MediaContent.Local {
        val source = File(mediaContent.filePath)
        val destination = File(getMediaDir(media.id), "$fileName.${media.extension}")
        source.copyTo(destination, overwrite = true)

        return MediaContent.Local(
            filePath = destination.path,
            outdated = mediaContent.outdated,
        )
    }

    /**
     * Returns true whether or not anything was deleted.
     */
    override fun deleteMediaContent(mediaId: Id<Media>): Boolean {
        getMediaDir(mediaId).deleteRecursively()
        // Also deletes media stored directly in the media directory.
        getLegacyMediaContent(mediaId)?.delete()
        return true
    }

    /**
     * Naming the file after modifiedAt is what lets getUpToDateMediaContent recognise it later.
     */
    override fun getMediaContentDestinationFilePath(media: Media): String {
        return File(getMediaDir(media.id), "${media.modifiedAt.milliseconds}.${media.extension}")
            .path
    }

    private fun getMediaDir(mediaId: Id<Media>): File {
        return File(mediaDir, mediaId.raw)
    }

    /**
     * Accepts only plain files lying directly in the media root whose name starts with the raw id,
     * so the per-media subdirectories are skipped.
     */
    private fun getLegacyMediaContent(id: Id<Media>): File? {
        return mediaDir.listFiles { dir, name ->
            name.startsWith(id.raw) && File(dir, name).isFile
        }?.firstOrNull()
    }

    /**
     * Tries the extensions in array order, and the first existing file wins.
     */
    override fun getMediaThumbnail(id: Id<*>): MediaContent.Local? {
        return THUMBNAIL_EXTENSIONS
            .map { File(mediaThumbnailDir, "${id.raw}$THUMBNAIL_SUFFIX.$it") }
            .firstOrNull { it.exists() }
            ?.let {
                MediaContent.Local(
                    filePath = it.path,
                    outdated = false,
                )
            }
    }

    /**
     * An unknown extension falls back to png, so "tiff" gives "<id>thumb.png".
     */
    override fun getMediaThumbnailDestinationFilePath(id: Id<*>, extension: String): String {
        val validExtension =
            if (extension in THUMBNAIL_EXTENSIONS) extension
            else "png"

        return File(mediaThumbnailDir, "${id.raw}$THUMBNAIL_SUFFIX.$validExtension")
            .path
    }

    /**
     * any stops at the first successful delete, so at most one file is removed. Returns false when
     * none was deleted.
     */
    override fun deleteMediaThumbnail(id: Id<*>): Boolean {
        return THUMBNAIL_EXTENSIONS.any { extension ->
            File(mediaThumbnailDir, "${id.raw}$THUMBNAIL_SUFFIX.$extension").delete()
        }
    }

    override fun getSheetPdfDestinationFilePath(id: String, fileName: String): String {
        return File(getSheetPdfDir(id), "$fileName.pdf").path
    }

    /**
     * Each sheet id gets its own subdirectory under the sheet PDF directory.
     */
    private fun getSheetPdfDir(id: String): File {
        return context.getExternalFilesDir("$SHEET_PDF_DIR_NAME${File.separator}$id")
            ?: createFileDir(context, "$SHEET_PDF_DIR_NAME${File.separator}$id")
    }

    companion object {
        private const val MEDIA_DIR_NAME = "media"
        private const val MEDIA_THUMBNAIL_DIR_NAME = "thumbnail"
        private const val SHEET_PDF_DIR_NAME = "sheetPdf"

        private const val THUMBNAIL_SUFFIX = "thumb"

        /**
         * The order sets which file getMediaThumbnail prefers when several exist.
         */
        private val THUMBNAIL_EXTENSIONS: Array<String> = arrayOf(
            "png",
            "jpg",
            "gif",
            "bmp",
            "webp",
            "svg",
            "jfif",
            "", // Thumbnails stored without an extension
        )
    }
}
