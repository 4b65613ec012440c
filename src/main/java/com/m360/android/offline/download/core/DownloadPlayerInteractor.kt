/*
 * Starts a download of the offline course player only when it is needed. execute first checks
 * whether at least one course is stored offline, then compares the online and offline player
 * versions. When a course exists and the versions are not known to match, it builds a notification
 * wrapper and an AndroidTracker and hands the tracker to the downloader.
 */
package com.m360.android.offline.download.core

import com.m360.android.offline.download.downloaders.RusticiPlayerDownloader
import com.m360.android.offline.download.notification.AndroidTracker
import com.m360.android.offline.download.notification.DownloadManager
import com.m360.android.offline.download.notification.GlobalDownloadNotificationHandler
import com.m360.android.offline.download.notification.NotificationTypeWrapper
import com.m360.mobile.rustici.data.OfflineRusticiRepository
import com.m360.mobile.rustici.data.OnlineRusticiRepository
import com.m360.mobile.util.getOrDefault
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class DownloadPlayerInteractor(
    private val rusticiPlayerDownloader: RusticiPlayerDownloader,
    private val downloadManager: DownloadManager,
    private val notificationHandler: GlobalDownloadNotificationHandler,
    private val offlineRusticiRepository: OfflineRusticiRepository,
    private val onlineRusticiRepository: OnlineRusticiRepository
) {

    suspend fun execute() {
        // Check if user has downloaded at least one rustici course & if player is already up to date
        if (hasNoDownloadedCourse() || isUpToDate()) return

        val rusticiPlayer = "RusticiPlayer"
        val mayBeWrapper = NotificationTypeWrapper.RusticiNotificationWrapper(
            notificationHandler,
            rusticiPlayer
        )
        val androidTracker: AndroidTracker = AndroidTracker(
           RUSTICI_PLAYER_ID,
           downloadManager,
           mayBeWrapper
        )

        androidTracker.runningChildNumber = 1
        rusticiPlayerDownloader.downloadPlayer(androidTracker)
    }

    /**
     * If the course lookup yields no value, getOrDefault(true) counts it as "no course", and
     * execute returns without downloading.
     */
    private suspend fun hasNoDownloadedCourse() =
        offlineRusticiRepository.getAllCourses()
            .map { list -> list.isEmpty() }
            .getOrDefault(true)

    private suspend fun isUpToDate(): Boolean {
        val onlineVersion = onlineRusticiRepository.getPlayerVersion(1.toDuration(DurationUnit.DAYS))
        val offlineVersion = offlineRusticiRepository.getPlayerVersion()
        // True only when both versions are present and equal. For example, online "3" with offline
        // "3" skips the download, while a missing offline version gives false, so the player is
        // downloaded.
        return onlineVersion
            .map { version -> offlineVersion.map { it == version }.getOrDefault(false) }
            .getOrDefault(false)
    }

    companion object {
        /**
         * The same text serves as the tracker id and as the notification label built in execute.
         */
        const val RUSTICI_PLAYER_ID = "RusticiPlayer"
    }
}
