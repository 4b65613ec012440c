/*
 * Counts the unfinished parts of one download and ends it, in DownloadManager and in its
 * notification, once the count reaches zero.
 */
package com.m360.android.offline.download.notification

/** Follows one download made of [runningChildNumber] parts: it ends, in the manager and the notification, with its last part. */
class AndroidTracker(
    val id: String,
    private val downloadManager: DownloadManager,
    private val notification: NotificationTypeWrapper,
) {
    var runningChildNumber = 0

    fun start() {
        downloadManager.start(id)
        notification.start()
    }

    @Synchronized
    fun childFinished() {
        // Synchronized so parallel parts lose no decrement; with the count left at 0, the first
        // call ends the download.
        if (--runningChildNumber <= 0) {
            downloadManager.end(id)
            notification.end()
        }
    }
}
