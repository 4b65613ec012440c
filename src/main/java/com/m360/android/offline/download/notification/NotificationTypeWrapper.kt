/*
 * Binds a download's display name to the shared notification handler, so AndroidTracker can start
 * and end it without knowing the name.
 */
package com.m360.android.offline.download.notification

/** What a download shows in the downloads' notification. */
sealed class NotificationTypeWrapper(private val handler: GlobalDownloadNotificationHandler, private val name: String) {
    fun start() = handler.start(name)

    fun end() = handler.end(name)

    class RusticiNotificationWrapper(handler: GlobalDownloadNotificationHandler, name: String) : NotificationTypeWrapper(handler, name)
}
