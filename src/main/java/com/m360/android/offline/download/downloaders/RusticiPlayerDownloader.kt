/*
 * Downloads the offline player for Rustici courses as a chain of Either results. The chain runs
 * the disk check, gets the player version online, downloads the zip through the media content
 * repository, then saves the version offline. A failure at any step skips the rest and is
 * returned, so the saved version changes only after the zip arrived. The tracker is told its part
 * finished either way.
 */
package com.m360.android.offline.download.downloaders

import com.m360.android.offline.download.notification.AndroidTracker
import com.m360.android.offline.download.notification.DownloadManager
import com.m360.android.offline.download.notification.GlobalDownloadNotificationHandler
import com.m360.android.offline.download.utils.DiskSpaceWatcher
import com.m360.mobile.media.core.boundary.MediaContentRepository
import com.m360.mobile.offline.core.boundary.OfflineContentRepository
import com.m360.mobile.rustici.data.OfflineRusticiRepository
import com.m360.mobile.rustici.data.OnlineRusticiRepository
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.network.UrlConfigProvider
import kotlin.time.Duration.Companion.days

/** Downloads the offline player's zip and keeps the version it is. */
class RusticiPlayerDownloader(
    urlConfigProvider: UrlConfigProvider,
    downloadManager: DownloadManager,
    globalDownloadNotificationHandler: GlobalDownloadNotificationHandler,
    diskSpaceWatcher: DiskSpaceWatcher,
    private val onlineRusticiRepository: OnlineRusticiRepository,
    private val offlineRusticiRepository: OfflineRusticiRepository,
    private val mediaContentRepository: MediaContentRepository,
    private val offlineContentRepository: OfflineContentRepository,
) : Downloader(urlConfigProvider, downloadManager, globalDownloadNotificationHandler, diskSpaceWatcher) {

    /** The tracker ends with the download, failed or not. */
    suspend fun downloadPlayer(tracker: AndroidTracker): Either<Unit, Throwable> {
        // Started before anything can fail, so the later childFinished always has a started
        // download to end.
        tracker.start()
        // runCatching turns a throw from checkDiskSpace into a Failure, so the chain still returns
        // and the tracker still ends.
        return runCatching { checkDiskSpace() }
            .fold({ onlineRusticiRepository.getPlayerVersion(1.days) }, { Failure(it) })
            .flatMap { version ->
                mediaContentRepository.downloadMediaContent(mediaContentRepository.getRusticiPlayerZipFile(), mediaDownloadCallback)
                    .flatMap { offlineRusticiRepository.savePlayerVersion(version) }
            }
            .also { tracker.childFinished() }
    }

    /**
     * Does nothing for any id.
     */
    override fun cancel(id: String) = Unit
}
