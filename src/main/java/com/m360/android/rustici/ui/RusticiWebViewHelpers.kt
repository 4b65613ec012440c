/*
 * Web view helpers for the Rustici player: a chrome client, and a download listener that hands
 * each offered file to the system DownloadManager.
 */
package com.m360.android.rustici.ui

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.DownloadListener
import android.webkit.URLUtil
import android.webkit.WebChromeClient

/** The Rustici player's page may open windows and dialogs of its own. */
class RusticiChromeClient(activity: Activity) : WebChromeClient()

/** A file the Rustici player offers is downloaded by the system's download manager. */
class OnlinePlayerDownloadListener(
    private val context: Context,
    private val downloadManager: DownloadManager,
) : DownloadListener {
    override fun onDownloadStart(url: String, userAgent: String, contentDisposition: String, mimetype: String, contentLength: Long) {
        // Takes the name from the Content-Disposition header, falling back to the url, with an
        // extension guessed from the mime type.
        val name = URLUtil.guessFileName(url, contentDisposition, mimetype)
        // Saves into the app's own external Downloads folder, so no storage permission is needed.
        // The notification shows progress and stays after completion. The user agent and content
        // length are not used.
        downloadManager.enqueue(
            DownloadManager.Request(Uri.parse(url))
                .setMimeType(mimetype)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name),
        )
    }
}
