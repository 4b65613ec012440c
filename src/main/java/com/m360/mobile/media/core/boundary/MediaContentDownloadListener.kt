/*
 * Callback for download progress. Each call gets the byte count and destination path of the file
 * in question.
 */
package com.m360.mobile.media.core.boundary

/**
 * Told when a file download starts, fails or ends, with its size and destination.
 */
interface MediaContentDownloadListener {
    fun onStart(byteQuantity: Long, filePath: String)

    fun onError(byteQuantity: Long, filePath: String)

    fun onFinish(byteQuantity: Long, filePath: String)
}
