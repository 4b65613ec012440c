/*
 * Shows offline download progress as one ongoing, low-importance notification on a downloads
 * channel. Each call updates it in place, and hideDownloadProgress removes it.
 */
package com.m360.android.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import com.m360.android.R
import com.m360.android.offline.download.notification.NotificationCenter

class NotificationCenterImpl(private val context: Context) : NotificationCenter {
    /**
     * Looked up on each access; the !! throws if the service is missing.
     */
    private val manager get() = context.getSystemService(NotificationManager::class.java)!!

    override fun showDownloadProgress(names: String, progress: Int) {
        // Creating a channel that already exists leaves its importance as it was, so every
        // progress update can repeat this step.
        manager.createNotificationChannel(NotificationChannel(CHANNEL, context.getString(R.string.download_notification_title), NotificationManager.IMPORTANCE_LOW))
        val notification = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle(context.getString(R.string.download_notification_title))
            .setContentText(names)
            .setProgress(100, progress, false)
            .setOngoing(true)
            .build()
        // The same id is used every time, so a new progress value, for example 40 and then 75 out
        // of 100, replaces the notification already shown.
        manager.notify(NOTIFICATION_ID, notification)
    }

    override fun hideDownloadProgress() = manager.cancel(NOTIFICATION_ID)

    private companion object {
        const val CHANNEL = "downloads"
        const val NOTIFICATION_ID = 360
    }
}
