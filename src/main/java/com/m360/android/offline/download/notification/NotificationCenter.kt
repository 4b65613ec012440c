/*
 * Shows or hides the one download notification that GlobalDownloadNotificationHandler drives.
 */
package com.m360.android.offline.download.notification

/** The system notification of the running downloads. */
interface NotificationCenter {
    fun showDownloadProgress(names: String, progress: Int)

    fun hideDownloadProgress()
}
