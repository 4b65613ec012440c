/*
 * Sends every log line to logcat at the matching priority, with any throwable's stack trace
 * appended, and logs reported throwables as errors under the M360 tag.
 */
package com.m360.android.util

import android.util.Log
import com.m360.mobile.util.log.Logger

/** Prints the app's logs to logcat; reports go there too, as errors. */
object CrashlyticsLoggerPrinter : Logger.Printer {
    /**
     * No level is filtered here, so logcat's own settings decide what is kept.
     */
    override fun isLoggable(level: Logger.Level): Boolean = true

    override fun log(level: Logger.Level, tag: String, throwable: Throwable?, message: String) {
        Log.println(
            when (level) {
                Logger.Level.VERBOSE -> Log.VERBOSE
                Logger.Level.DEBUG -> Log.DEBUG
                Logger.Level.INFO -> Log.INFO
                Logger.Level.WARN -> Log.WARN
                Logger.Level.ERROR -> Log.ERROR
            },
            tag,
            throwable?.let { "$message\n${Log.getStackTraceString(it)}" } ?: message,
        )
    }

    override fun report(throwable: Throwable) {
        Log.e("M360", "Reported", throwable)
    }
}
