/*
 * Lets JavaScript in a WebView open media by calling openMedia, which passes the request to an
 * optional launcher along with the stored Context.
 */
package com.m360.android.richtext

import android.content.Context
import android.webkit.JavascriptInterface

internal class OpenMediaInterface(private val context: Context) {
    var mediaViewerLauncher: MediaViewerLauncher? = null

    @Suppress("UnusedPrivateMember")
    @JavascriptInterface
    fun openMedia(id: String?, url: String?) {
        // An id takes precedence over a url. If both are null, or no launcher is set, the call
        // does nothing.
        if (id != null) {
            mediaViewerLauncher?.launchMediaViewerById(context, id)
        } else if (url != null) {
            mediaViewerLauncher?.launchMediaViewerByUrl(context, url)
        }
    }
}
