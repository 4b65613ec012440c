package com.m360.android.offline.download.utils

import android.content.Context
import android.os.StatFs

/** What happens to a download, told with its id. */
interface DownloadCallback {
    fun started(id: String)

    fun finished(id: String)

    fun cancel(id: String)

    fun error(error: Exception, id: String)
}

/** The free space of the app's files folder. */
class DiskSpaceWatcher(private val context: Context) {
    fun availableSpace(): Long = StatFs(context.filesDir.path).availableBytes

    fun hasMoreSpaceThan(bytes: Long): Boolean = availableSpace() > bytes
}

class NotEnoughSpaceException(message: String) : Exception(message)
