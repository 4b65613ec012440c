/*
 * Merges all running downloads into one progress notification. Byte counts add up across downloads
 * until the last one ends; then they reset and the notification is hidden.
 */
package com.m360.android.offline.download.notification

/** One notification for every running download: their names and the share of their bytes received. */
class GlobalDownloadNotificationHandler(private val notificationCenter: NotificationCenter) {
    /**
     * Insertion-ordered and without duplicates: a name started twice appears once and goes with
     * one end.
     */
    private val names = linkedSetOf<String>()
    private var totalLength = 0L
    private var doneLength = 0L

    @Synchronized
    fun start(name: String) {
        names += name
        show()
    }

    @Synchronized
    fun end(name: String) {
        names -= name
        if (names.isNotEmpty()) return show()
        totalLength = 0
        doneLength = 0
        notificationCenter.hideDownloadProgress()
    }

    @Synchronized
    fun addLength(byteQuantity: Long, filePath: String) {
        totalLength += byteQuantity
        show()
    }

    @Synchronized
    fun endLength(byteQuantity: Long, filePath: String) {
        doneLength += byteQuantity
        show()
    }

    private fun show() {
        if (names.isEmpty()) return
        // Percent of bytes received: 100 done of 400 gives 25, and before any length is known it
        // shows 0.
        notificationCenter.showDownloadProgress(names.joinToString(), if (totalLength > 0) (doneLength * 100 / totalLength).toInt() else 0)
    }
}
