/*
 * Sits between the single DownloadManager and per-id subscribers. It registers itself as the
 * manager's callback and forwards each download event to whichever callback is subscribed for that
 * id. Shared-mode course downloads and deletions go through the course downloader and the deletion
 * interactor.
 */
package com.m360.android.offline.download

import com.m360.android.offline.download.downloaders.CourseDownloader
import com.m360.android.offline.download.downloaders.PathDownloader
import com.m360.android.offline.download.notification.DownloadManager
import com.m360.android.offline.download.notification.GlobalDownloadNotificationHandler
import com.m360.android.offline.download.utils.DownloadCallback
import com.m360.android.offline.sync.core.interactor.DeleteOfflineCourseInteractor
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.sharedmode.util.DownloadCenter
import com.m360.mobile.util.log.Logger
import com.m360.mobile.util.log.log
import com.m360.mobile.util.toId
import java.util.concurrent.ConcurrentHashMap

/** Passes the download manager's events to the subscriber of each id; downloads and deletes shared-mode courses. */
@Suppress("UNUSED_PARAMETER")
class AndroidDownloadCenter(
    globalDownloadNotificationHandler: GlobalDownloadNotificationHandler,
    downloadManager: DownloadManager,
    private val courseDownloader: CourseDownloader,
    pathDownloader: PathDownloader,
    private val deleteOfflineCourse: DeleteOfflineCourseInteractor,
) : DownloadCenter, DownloadCallback {
    /**
     * A concurrent map lets subscribe and event forwarding run on different threads without extra
     * locking, and entries change only through subscribe.
     */
    private val callbacks = ConcurrentHashMap<String, DownloadCallback>()

    init {
        downloadManager.callback = this
    }

    /**
     * Each id has one callback, so subscribing again for the same id replaces the earlier
     * callback.
     */
    fun subscribe(id: String, callback: DownloadCallback) {
        callbacks[id] = callback
    }

    /**
     * Events for an id with no subscriber are dropped.
     */
    override fun started(id: String) {
        callbacks[id]?.started(id)
    }

    override fun finished(id: String) {
        callbacks[id]?.finished(id)
    }

    override fun cancel(id: String) {
        callbacks[id]?.cancel(id)
    }

    override fun error(error: Exception, id: String) {
        callbacks[id]?.error(error, id)
    }

    /**
     * Downloads with a Free attempt context for shared mode. Any Exception is logged at error
     * level and reported as false.
     */
    override suspend fun downloadCourse(courseId: String): Boolean = try {
        courseDownloader.download(AttemptContext.Free(courseId.toId()), forSharedMode = true)
        true
    } catch (e: Exception) {
        log(e, Logger.Level.ERROR)
        false
    }

    override suspend fun deleteCourse(courseId: String): Boolean = deleteOfflineCourse(courseId)
}
