/*
 * Base class for downloaders. It shares a media listener that reports each file's byte count to
 * the notification handler, a disk-space guard, a helper that pulls media ids from rich text, and
 * per-key lock objects. Subclasses must implement cancel.
 */
package com.m360.android.offline.download.downloaders

import com.m360.android.offline.download.notification.DownloadManager
import com.m360.android.offline.download.notification.GlobalDownloadNotificationHandler
import com.m360.android.offline.download.utils.DiskSpaceWatcher
import com.m360.android.offline.download.utils.NotEnoughSpaceException
import com.m360.mobile.media.core.boundary.MediaContentDownloadListener
import com.m360.mobile.richtext.RichTextElement
import com.m360.mobile.richtext.RichTextParser
import com.m360.mobile.util.network.UrlConfigProvider
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

abstract class Downloader(
    protected val urlConfigProvider: UrlConfigProvider,
    protected val downloadManager: DownloadManager,
    protected val notificationHandler: GlobalDownloadNotificationHandler,
    private val diskSpaceWatcher: DiskSpaceWatcher
) {

    protected var locker: Locker = Locker()
    /**
     * onError and onFinish both call endLength, so a file that fails ends its byte count the same
     * way as one that completes.
     */
    protected val mediaDownloadCallback = object : MediaContentDownloadListener {
        override fun onStart(byteQuantity: Long, filePath: String) {
            notificationHandler.addLength(byteQuantity, filePath)
        }

        override fun onError(byteQuantity: Long, filePath: String) {
            notificationHandler.endLength(byteQuantity, filePath)
        }

        override fun onFinish(byteQuantity: Long, filePath: String) {
            notificationHandler.endLength(byteQuantity, filePath)
        }
    }

    @Throws(IOException::class, NotEnoughSpaceException::class)
    protected fun checkDiskSpace() {
        // Throws unless the watcher reports more than 524,288,000 bytes free. The message shows
        // the needed and available amounts.
        if (!diskSpaceWatcher.hasMoreSpaceThan(MANDATORY_SPACE_BEFORE)) {
            throw NotEnoughSpaceException(
                "$MANDATORY_SPACE_BEFORE is needed to perform this operation (${diskSpaceWatcher.availableSpace()}) available"
            )
        }
    }

    /**
     * A null input gives an empty list. Otherwise only Media elements are kept, and their ids are
     * returned in parse order.
     */
    protected fun getMediasInRichText(richText: String?): List<String> {
        if (richText != null) {
            return RichTextParser().parse(richText).filterIsInstance<RichTextElement.Media>()
                .map { it.mediaId }
        }
        return emptyList()
    }

    @Throws(IOException::class)
    abstract fun cancel(id: String)

    /**
     * Hands out one shared object per key for callers to synchronize on.
     */
    class Locker {
        private val locks = ConcurrentHashMap<String, Any>()

        // getOrPut on a ConcurrentHashMap returns the object already stored for the key, so two
        // calls with the same string get the same lock. Entries are never removed, so the map
        // grows by one entry per distinct key.
        fun getLocker(str: String) = locks.getOrPut(str) { Any() }
    }

    companion object {
        /** 500 MB minimal free space required before starting a download */
        private const val MANDATORY_SPACE_BEFORE = 500L * 1024 * 1024
    }
}
