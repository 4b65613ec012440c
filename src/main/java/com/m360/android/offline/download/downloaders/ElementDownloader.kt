/*
 * Stores one course element for offline play. The element is fetched, the correction of a question
 * or poll is requested, and every media the element points to is fetched with its file downloaded
 * through mediaDownloadCallback. It also holds orThrow, which turns a failed Either into a thrown
 * IOException; every downloader here uses it to stop at its first failure.
 */
package com.m360.android.offline.download.downloaders

import com.m360.android.offline.download.notification.DownloadManager
import com.m360.android.offline.download.notification.GlobalDownloadNotificationHandler
import com.m360.android.offline.download.utils.DiskSpaceWatcher
import com.m360.mobile.course.core.boundary.CorrectionRepository
import com.m360.mobile.course.core.boundary.CourseElementRepository
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.course.core.entity.CourseElementSummary
import com.m360.mobile.media.core.boundary.MediaContentRepository
import com.m360.mobile.media.core.boundary.MediaRepository
import com.m360.mobile.offline.core.boundary.OfflineContentRepository
import com.m360.mobile.util.Either
import com.m360.mobile.util.network.UrlConfigProvider
import com.m360.mobile.util.toId
import java.io.IOException
import kotlin.time.Duration

/** Stores a course element, its correction and its medias' files on the device. */
@Suppress("UNUSED_PARAMETER")
class ElementDownloader(
    urlConfigProvider: UrlConfigProvider,
    private val courseElementRepository: CourseElementRepository,
    private val correctionRepository: CorrectionRepository,
    offlineContentRepository: OfflineContentRepository,
    private val mediaRepository: MediaRepository,
    private val mediaContentRepository: MediaContentRepository,
    downloadManager: DownloadManager,
    scormAttemptTemplateDownloader: ScormAttemptTemplateDownloader,
    globalDownloadNotificationHandler: GlobalDownloadNotificationHandler,
    diskSpaceWatcher: DiskSpaceWatcher,
) : Downloader(urlConfigProvider, downloadManager, globalDownloadNotificationHandler, diskSpaceWatcher) {

    suspend fun download(summary: CourseElementSummary) {
        checkDiskSpace()
        val element = courseElementRepository.getCourseElement(summary.type, summary.id, Duration.ZERO).orThrow()
        // An open question has no correction: what can be read is kept.
        if (element.isQuestion() || element.isPoll()) correctionRepository.getCorrection(element.id, element.isPoll(), Duration.ZERO)
        // Media ids come from the element's linked media and, for a Sheet only, from its HTML
        // body; any other element hands null to getMediasInRichText. This is a list, so an id
        // found in both places is fetched and downloaded twice.
        val mediaIds = listOfNotNull(element.linkedMediaId?.raw) + getMediasInRichText((element as? CourseElement.Sheet)?.htmlBody)
        mediaIds.forEach { mediaId ->
            val media = mediaRepository.getMedia(mediaId.toId(), Duration.ZERO).orThrow()
            mediaContentRepository.downloadMediaContent(media, mediaDownloadCallback).orThrow()
        }
    }

    override fun cancel(id: String) = downloadManager.cancel(id)
}

/**
 * Returns the success value or throws. A failure that is an IOException is rethrown as is, and any
 * other, say an IllegalStateException, becomes the cause of a new IOException, so callers only
 * need to catch IOException.
 */
internal fun <T> Either<T, Throwable>.orThrow(): T = getOrElse { throw it as? IOException ?: IOException(it) }

/** SCORM attempt templates come with the SCORM player; none is downloaded yet. */
class ScormAttemptTemplateDownloader
