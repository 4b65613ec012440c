/*
 * Tracks the offline download state of one path and publishes it through uiModel. start must run
 * first: it stores the path id, loads the current state on the IO dispatcher and schedules syncing
 * of offline attempts; the other methods read the lateinit id and throw if it is unset. onDownload
 * registers downloadCallback with the download center, so later progress arrives through its four
 * handlers. Cancel, delete and a failed download all end in tryDeletePath.
 */
package com.m360.android.offline.ui.path

import com.m360.android.offline.download.AndroidDownloadCenter
import com.m360.android.offline.download.downloaders.PathDownloader
import com.m360.android.offline.download.utils.DownloadCallback
import com.m360.android.offline.download.utils.NotEnoughSpaceException
import com.m360.mobile.analytics.core.boundary.AnalyticsManager
import com.m360.mobile.offline.analytics.OnOfflinePathDownloadEvent
import com.m360.mobile.offline.core.entity.DownloadState
import com.m360.mobile.offline.sync.service.SyncOfflineAttemptsJobServiceScheduler
import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.util.Id
import com.m360.mobile.util.log.Logger
import com.m360.mobile.util.log.log
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class PathDownloadPresenter(
    private val downloadCenter: AndroidDownloadCenter,
    private val pathDownloader: PathDownloader,
    private val syncOfflineAttemptsScheduler: SyncOfflineAttemptsJobServiceScheduler,
    private val analytics: AnalyticsManager
) {

    private lateinit var pathId: String

    /**
     * Stays UNKNOWN until start replaces it with the stored state.
     */
    private val _uiModel = MutableStateFlow(DownloadState.UNKNOWN)
    val uiModel: StateFlow<DownloadState> = _uiModel

    private val downloadCallback = object : DownloadCallback {
        override fun started(id: String) {
            _uiModel.value = DownloadState.DOWNLOADING
        }

        override fun finished(id: String) {
            _uiModel.value = DownloadState.DOWNLOADED
        }

        override fun cancel(id: String) {
            _uiModel.value = DownloadState.DOWNLOADABLE
        }

        override fun error(
            error: Exception,
            id: String
        ) {
            // Only RegistrationRequiredException maps to the registration state; any other
            // exception becomes ERROR_WHILE_DOWNLOADING.
            _uiModel.value = if (error is PathDownloader.RegistrationRequiredException) {
                DownloadState.ERROR_PATH_REGISTRATION_REQUIRED
            } else {
                DownloadState.ERROR_WHILE_DOWNLOADING
            }
        }
    }

    suspend fun start(pathId: Id<Path>) {
        this.pathId = pathId.raw

        _uiModel.value = withContext(Dispatchers.IO) { pathDownloader.getDownloadState(pathId.raw) }

        syncOfflineAttemptsScheduler.schedule()
    }

    suspend fun onDownload() {
        try {
            // Subscribes before the download call so the presenter is already listening when
            // progress is reported.
            downloadCenter.subscribe(pathId, downloadCallback)
            withContext(Dispatchers.IO) { pathDownloader.download(pathId, null) }

            // Logged only when download returns normally; exceptions other than the two caught
            // below propagate to the caller.
            analytics.logEvent(OnOfflinePathDownloadEvent())
        } catch (e: IOException) {
            log(e, Logger.Level.ERROR)
            // Removes whatever was partly saved, leaving the state DOWNLOADABLE or
            // ERROR_WHILE_DOWNLOADING.
            tryDeletePath()
        } catch (e: NotEnoughSpaceException) {
            log(e, Logger.Level.ERROR)
            tryDeletePath()
        }
    }

    suspend fun onCancelDownload() {
        tryDeletePath()
    }

    suspend fun onDeleteDownload() {
        tryDeletePath()
    }

    private suspend fun tryDeletePath() {
        try {
            val isDeleted = withContext(Dispatchers.IO) { pathDownloader.delete(pathId) }
            // A false result means the path was not removed, so even a cancel or delete ends in
            // ERROR_WHILE_DOWNLOADING.
            _uiModel.value = if (isDeleted) {
                DownloadState.DOWNLOADABLE
            } else {
                DownloadState.ERROR_WHILE_DOWNLOADING
            }
        } catch (e: IOException) {
            log(e, Logger.Level.ERROR)
            _uiModel.value = DownloadState.ERROR_WHILE_DOWNLOADING
        }
    }
}
