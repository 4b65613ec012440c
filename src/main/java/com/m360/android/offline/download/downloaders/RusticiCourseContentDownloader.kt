/*
 * Stores a SCORM course's package through CourseContentDownloader; CourseDownloader calls it for
 * courses whose isScorm is set. It runs checkDiskSpace first, asks whether the course needs
 * downloading, and downloads it only then; either failing call throws through orThrow.
 */
package com.m360.android.offline.download.downloaders

import com.m360.android.offline.download.notification.DownloadManager
import com.m360.android.offline.download.notification.GlobalDownloadNotificationHandler
import com.m360.android.offline.download.utils.DiskSpaceWatcher
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.offline.core.boundary.OfflineContentRepository
import com.m360.mobile.rustici.core.interactor.CourseContentDownloader
import com.m360.mobile.util.network.UrlConfigProvider

/** Downloads a Rustici course's package and registers the learner's copy, unless an up-to-date one is there. */
@Suppress("UNUSED_PARAMETER")
class RusticiCourseContentDownloader(
    urlConfigProvider: UrlConfigProvider,
    downloadManager: DownloadManager,
    globalDownloadNotificationHandler: GlobalDownloadNotificationHandler,
    diskSpaceWatcher: DiskSpaceWatcher,
    offlineContentRepository: OfflineContentRepository,
    private val courseContentDownloader: CourseContentDownloader,
) : Downloader(urlConfigProvider, downloadManager, globalDownloadNotificationHandler, diskSpaceWatcher) {

    suspend fun download(attemptContext: AttemptContext) {
        checkDiskSpace()
        val courseId = attemptContext.courseId.raw
        // When shouldDownloadCourse answers false, the call ends with nothing fetched.
        if (courseContentDownloader.shouldDownloadCourse(courseId).orThrow()) {
            courseContentDownloader.downloadCourse(attemptContext, courseId).orThrow()
        }
    }

    /**
     * Acts only on an id the download manager has running.
     */
    override fun cancel(id: String) = downloadManager.cancel(id)
}
