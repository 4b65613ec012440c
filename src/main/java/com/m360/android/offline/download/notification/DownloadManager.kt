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
    }
}
