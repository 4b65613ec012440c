/*
 * Keeps running and cancelled ids in concurrent sets and forwards each change to the callback;
 * events are dropped while the callback is null.
 */
package com.m360.android.offline.download.notification

import com.m360.android.offline.download.utils.DownloadCallback
import java.util.concurrent.ConcurrentHashMap

/** The downloads running, by id, told to [callback] as they start, end, fail or are cancelled. */
class DownloadManager {
    var callback: DownloadCallback? = null
    private val running = ConcurrentHashMap.newKeySet<String>()
    private val cancelled = ConcurrentHashMap.newKeySet<String>()

    fun isDownloading(id: String): Boolean = id in running

    fun isCancelled(id: String): Boolean = id in cancelled

    fun start(id: String) {
        // A new start clears an old cancel, so a restarted download is not stopped at once.
        cancelled -= id
        running += id
        callback?.started(id)
    }

    fun end(id: String) {
        // Reports a finish only if the id was still running, so an end after a cancel or an error
        // is silent.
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
