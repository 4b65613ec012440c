package com.m360.android.offline.download.notification

import java.util.concurrent.ConcurrentHashMap

/** The downloads running, by id. */
class DownloadManager {
    private val running = ConcurrentHashMap.newKeySet<String>()

    fun isDownloading(id: String): Boolean = id in running

    fun start(id: String) {
        running += id
    }

    fun end(id: String) {
        running -= id
import com.m360.android.offline.download.utils.DownloadCallback

/** The downloads running, by id, told to [callback] as they start, end, fail or are cancelled. */
    var callback: DownloadCallback? = null
    private val cancelled = ConcurrentHashMap.newKeySet<String>()


    fun isCancelled(id: String): Boolean = id in cancelled

        cancelled -= id
        running += id
        callback?.started(id)
    }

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
