/*
 * Receives DownloadManager's events, one call per change, each naming the download's id.
 */
package com.m360.android.offline.download.utils

/** What happens to a download, told with its id. */
interface DownloadCallback {
    fun started(id: String)

    fun finished(id: String)

    fun cancel(id: String)

    fun error(error: Exception, id: String)
}
