/*
 * Stores one course for offline play: the course is fetched, then its content is stored. A SCORM
 * course goes through RusticiCourseContentDownloader, and any other course goes element by element
 * through ElementDownloader. Only after that is the course recorded in the offline content
 * repository. PathDownloader calls it once per course of a path. Every failure is thrown through
 * orThrow, so a course whose content did not all arrive is never recorded.
 */
package com.m360.android.offline.download.downloaders

import com.m360.android.offline.download.notification.DownloadManager
import com.m360.android.offline.download.notification.GlobalDownloadNotificationHandler
import com.m360.android.offline.download.utils.DiskSpaceWatcher
import com.m360.android.offline.sync.core.interactor.DeleteOfflineCourseInteractor
import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.course.core.boundary.CourseRepository
import com.m360.mobile.media.core.boundary.MediaContentRepository
import com.m360.mobile.offline.core.boundary.OfflineContentRepository
import com.m360.mobile.sharedmode.core.interactor.GetIsCourseDownloadedHelper
import com.m360.mobile.util.LocaleRepository
import com.m360.mobile.util.network.UrlConfigProvider
import kotlin.time.Duration

/** Stores a course and its elements (or its Rustici package) on the device. */
@Suppress("UNUSED_PARAMETER")
class CourseDownloader(
    urlConfigProvider: UrlConfigProvider,
    private val courseRepository: CourseRepository,
    private val elementDownloader: ElementDownloader,
    rusticiPlayerDownloader: RusticiPlayerDownloader,
    private val rusticiCourseContentDownloader: RusticiCourseContentDownloader,
    mediaContentRepository: MediaContentRepository,
    getIsCourseDownloadedHelper: GetIsCourseDownloadedHelper,
    downloadManager: DownloadManager,
    globalDownloadNotificationHandler: GlobalDownloadNotificationHandler,
    private val accountRepository: AccountRepository,
    localeRepository: LocaleRepository,
    private val offlineContentRepository: OfflineContentRepository,
    deleteOfflineCourse: DeleteOfflineCourseInteractor,
    diskSpaceWatcher: DiskSpaceWatcher,
) : Downloader(urlConfigProvider, downloadManager, globalDownloadNotificationHandler, diskSpaceWatcher) {

    /** For the signed-in learner, or for shared mode (nobody's own) when [forSharedMode]. */
    suspend fun download(attemptContext: AttemptContext, forSharedMode: Boolean = false) {
        // Runs before the course is fetched, so whatever checkDiskSpace throws ends the call
        // before any request is made.
        checkDiskSpace()
        val course = courseRepository.getCourse(attemptContext.courseId, Duration.ZERO).orThrow()
        if (course.isScorm) {
            rusticiCourseContentDownloader.download(attemptContext)
        } else {
            // Elements are stored one after another; the first element that fails throws and
            // leaves the later ones undone.
            course.elements.forEach { elementDownloader.download(it) }
        }
        // In shared mode the course is recorded with a null user, and the account is not read at
        // all.
        val userId = if (forSharedMode) null else accountRepository.getAccountUser().orThrow().id
        offlineContentRepository.add(course.id.raw, userId).orThrow()
    }

    /**
     * Delegates to the download manager, which acts only on an id that is running.
     */
    override fun cancel(id: String) = downloadManager.cancel(id)
}
