package com.m360.test

import com.m360.mobile.util.log.Logger
import org.koin.core.context.stopKoin
import org.junit.rules.ExternalResource

/** Stops the Koin that the app started for one test, so that the next test's app can start its own. */
class KoinRule : ExternalResource() {
    override fun before() {
        RecordingPrinter.reports.clear()
    }

    override fun after() {
        stopKoin()
    }
}
object RecordingPrinter : Logger.Printer {
    val reports = mutableListOf<Throwable>()

    override fun isLoggable(level: Logger.Level) = true

    override fun log(level: Logger.Level, tag: String, throwable: Throwable?, message: String) = Unit

    override fun report(throwable: Throwable) {
        reports += throwable
    }
}

/** FileProvider keeps its roots per authority for the JVM, while each test's app has new folders. */
fun resetFileProviderRoots() {
    (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}
