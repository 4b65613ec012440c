/*
 * Sends every message a page logs to its console into the app's debug log as level, source and
 * line, then text, for example "ERROR page.js:12 x is undefined".
 */
package com.m360.android.externalplugin.ui

import android.content.Context
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import com.m360.mobile.util.log.Logger

/** Sends the page's console messages to the app's log under [tag]. */
class LoggerChromeClient(
    @Suppress("UNUSED_PARAMETER") context: Context,
    private val tag: String,
) : WebChromeClient() {

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        Logger.debug(tag) {
            "${consoleMessage.messageLevel()} ${consoleMessage.sourceId()}:${consoleMessage.lineNumber()} ${consoleMessage.message()}"
        }
        // True marks the message as handled by this client.
        return true
    }
}
