package com.m360.android.offline.download.notification

import com.m360.android.offline.download.utils.DownloadCallback
import java.util.concurrent.ConcurrentHashMap

/** The downloads running, by id, told to [callback] as they start, end, fail or are cancelled. */
class DownloadManager {
    var callback: DownloadCallback? = null
    private val running = ConcurrentHashMap.newKeySet<String>()
    private val cancelled = ConcurrentHashMap.newKeySet<String>()

    fun isRunning(id: String) = id in running

    fun isCancelled(id: String) = id in cancelled

    fun start(id: String) {
        cancelled -= id
        running += id
        callback?.started(id)
    }

    fun finish(id: String) {
        if (running.remove(id)) callback?.finished(id)
    }

    fun error(id: String, error: Exception) {
        running -= id
        callback?.error(error, id)
    }

    fun cancel(id: String) {
        if (running.remove(id)) {
            cancelled += id
            callback?.cancel(id)
        }
    }
}

/** Shows the progress of the downloads, in bytes of their files, and hides it once all are done. */
class GlobalDownloadNotificationHandler(private val notificationCenter: NotificationCenter) {
    private val pending = ConcurrentHashMap<String, Long>()
    private var total = 0L
    private var done = 0L

    @Synchronized
    fun addLength(byteQuantity: Long, filePath: String) {
        pending[filePath] = byteQuantity
        total += byteQuantity
        notificationCenter.showDownloadProgress(done, total)
    }

    @Synchronized
    fun endLength(byteQuantity: Long, filePath: String) {
        if (pending.remove(filePath) == null) return
        done += byteQuantity
        if (pending.isEmpty()) {
            total = 0
            done = 0
            notificationCenter.hideDownloadProgress()
        } else {
            notificationCenter.showDownloadProgress(done, total)
        }
    }
}

interface NotificationCenter {
    fun showDownloadProgress(downloadedBytes: Long, totalBytes: Long)

    fun hideDownloadProgress()
}
