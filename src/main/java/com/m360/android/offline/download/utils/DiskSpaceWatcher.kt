/*
 * Reads the usable bytes on the partition of the app's files folder.
 */
package com.m360.android.offline.download.utils

import android.content.Context

/** The free space of the app's files folder. */
class DiskSpaceWatcher(private val context: Context) {
    fun availableSpace(): Long = context.filesDir.usableSpace

    /**
     * Strict: with exactly the asked number of bytes free it returns false.
     */
    fun hasMoreSpaceThan(bytes: Long): Boolean = availableSpace() > bytes
}
