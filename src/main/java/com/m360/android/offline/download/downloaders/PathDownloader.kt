/*
 * Downloads a path for offline play and reports its state. download starts the path in the
 * DownloadManager, loads the path and picks the session. For each downloadable course it requests
 * the attempt options and course context, then hands the course to CourseDownloader; the path is
 * recorded for the learner and ended only if no cancel came. delete cancels first, then removes
 * every course of the path and the path record. getDownloadState asks the manager before the
 * repository, so a running download shows as DOWNLOADING even when an older copy is recorded.
 */
package com.m360.android.offline.download.downloaders

import com.m360.android.offline.download.notification.DownloadManager
import com.m360.android.offline.download.notification.GlobalDownloadNotificationHandler
import com.m360.android.offline.download.utils.DiskSpaceWatcher
import com.m360.android.offline.sync.core.interactor.DeleteOfflineCourseInteractor
import com.m360.android.offline.sync.core.interactor.DeleteOfflineElementInteractor
import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.attempt.core.boundary.AttemptRepository
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.attempt.data.CourseContextRepository
import com.m360.mobile.config.core.ConfigRepository
import com.m360.mobile.course.core.boundary.CourseRepository
import com.m360.mobile.media.core.boundary.MediaContentRepository
import com.m360.mobile.offline.core.boundary.OfflineContentRepository
import com.m360.mobile.offline.core.entity.DownloadState
import com.m360.mobile.path.core.interactor.LoadDetailedPathInteractor
import com.m360.mobile.sharedmode.core.boundary.SharedModeRepository
import com.m360.mobile.util.LocaleRepository
import com.m360.mobile.util.getOrDefault
import com.m360.mobile.util.isSuccess
import com.m360.mobile.util.network.UrlConfigProvider
import com.m360.mobile.util.toId
import java.io.IOException
import kotlin.time.Duration

/**
 * Stores a path's downloadable courses, in the learner's session, for offline play; the download
 * manager tells its start, end, failure and cancellation.
 */
@Suppress("UNUSED_PARAMETER")
class PathDownloader(
    urlConfigProvider: UrlConfigProvider,
    downloadManager: DownloadManager,
    globalDownloadNotificationHandler: GlobalDownloadNotificationHandler,
    diskSpaceWatcher: DiskSpaceWatcher,
    private val loadDetailedPath: LoadDetailedPathInteractor,
    private val offlineContentRepository: OfflineContentRepository,
    sharedModeRepository: SharedModeRepository,
    mediaContentRepository: MediaContentRepository,
    private val accountRepository: AccountRepository,
    private val attemptRepository: AttemptRepository,
    configRepository: ConfigRepository,
    courseRepository: CourseRepository,
    private val courseDownloader: CourseDownloader,
    localeRepository: LocaleRepository,
    elementDownloader: ElementDownloader,
    private val deleteOfflineCourse: DeleteOfflineCourseInteractor,
    deleteOfflineElement: DeleteOfflineElementInteractor,
    private val courseContextRepository: CourseContextRepository,
) : Downloader(urlConfigProvider, downloadManager, globalDownloadNotificationHandler, diskSpaceWatcher) {

    /**
     * Passed to DownloadManager.error, not thrown, when neither the caller nor the path's tracking
     * gives a session.
     */
    class RegistrationRequiredException : Exception("The learner is in no session of the path")

    suspend fun getDownloadState(pathId: String): DownloadState = when {
        downloadManager.isDownloading(pathId) -> DownloadState.DOWNLOADING
        isDownloadedByUser(pathId) -> DownloadState.DOWNLOADED
        else -> DownloadState.DOWNLOADABLE
    }

    /**
     * False when the account or the path's offline record cannot be read, so any failure reads as
     * DOWNLOADABLE; true only when the signed-in user's id is among those that downloaded the
     * path.
     */
    private suspend fun isDownloadedByUser(pathId: String) = accountRepository.getAccountUser(Duration.INFINITE)
        .flatMap { user -> offlineContentRepository.get(pathId).map { user.id in it.downloadedBy } }
        .getOrDefault(false)

    /** In [sessionId], or the learner's session when null; a learner in no session gets RegistrationRequiredException. */
    suspend fun download(pathId: String, sessionId: String?) {
        checkDiskSpace()
        // Started before the path is loaded, so the id is already running when the session check
        // below reports an error and takes it out again.
        downloadManager.start(pathId)
        val path = when (val response = loadDetailedPath.load(LoadDetailedPathInteractor.Request(pathId.toId(), Duration.ZERO, false, null))) {
            is LoadDetailedPathInteractor.Response.Success -> response
            is LoadDetailedPathInteractor.Response.Failure -> throw IOException(response.error)
        }
        // The given session wins over the path's tracked one. With both null, the error is
        // reported and download returns, since DownloadManager.error returns Unit.
        val session = sessionId ?: path.tracking?.sessionId ?: return downloadManager.error(pathId, RegistrationRequiredException())
        for (courseId in path.downloadableCourseIds) {
            // Checked before each course, so a cancel takes effect between courses, after the one
            // being stored has finished.
            if (downloadManager.isCancelled(pathId)) return
            val context = AttemptContext.Path(courseId, session, null)
            // The player offline reads the options and the context as they were last stored.
            attemptRepository.getAttemptOptions(context, Duration.ZERO)
            courseContextRepository.getCourseContext(context, Duration.ZERO)
            // forSharedMode keeps its default, so each course is recorded for the signed-in
            // learner.
            courseDownloader.download(context)
        }
        if (downloadManager.isCancelled(pathId)) return
        offlineContentRepository.add(pathId, accountRepository.getAccountUser().orThrow().id).orThrow()
        downloadManager.end(pathId)
    }

    /** Stops a running download and deletes the path's courses from the device. */
    suspend fun delete(pathId: String): Boolean {
        downloadManager.cancel(pathId)
        val response = loadDetailedPath.load(LoadDetailedPathInteractor.Request(pathId.toId(), Duration.INFINITE, false, null))
        // If the path cannot be loaded, nothing is deleted and false is returned. Otherwise every
        // course of the path is deleted, not only the downloadable ones.
        val courseIds = (response as? LoadDetailedPathInteractor.Response.Success)?.detailedPath?.courses?.keys ?: return false
        // map runs every deletion before all looks at the results, so one failed course does not
        // spare the others.
        val deleted = courseIds.map { deleteOfflineCourse(it) }.all { it }
        // The path record is removed even when a course failed, since it is asked before deleted.
        return offlineContentRepository.remove(pathId).isSuccess() && deleted
    }

    override fun cancel(id: String) = downloadManager.cancel(id)
}
