package com.m360.android.util

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.m360.android.R
import com.m360.android.offline.download.notification.NotificationCenter

/** The downloads' progress in one notification of its own channel. */
class NotificationCenterImpl(private val context: Context) : NotificationCenter {
    private val manager = NotificationManagerCompat.from(context)

    @SuppressLint("MissingPermission")
    override fun showDownloadProgress(downloadedBytes: Long, totalBytes: Long) {
        manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, context.getString(R.string.offline_download_channel), NotificationManager.IMPORTANCE_LOW))
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle(context.getString(R.string.offline_download_progress))
            .setProgress(totalBytes.toInt(), downloadedBytes.toInt(), totalBytes == 0L)
            .setOngoing(true)
            .build()
        if (manager.areNotificationsEnabled()) manager.notify(NOTIFICATION_ID, notification)
    }

    override fun hideDownloadProgress() = manager.cancel(NOTIFICATION_ID)

    private companion object {
        const val CHANNEL_ID = "downloads"
        const val NOTIFICATION_ID = 360
    }
}
