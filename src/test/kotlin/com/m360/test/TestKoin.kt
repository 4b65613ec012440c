package com.m360.test

import com.m360.mobile.util.log.Logger
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.junit.rules.ExternalResource

/**
 * Starts Koin for one test and stops it after; [Logger] resolves its printer once per JVM, so
 * every test registers the same [RecordingPrinter].
 */
class KoinRule : ExternalResource() {
    override fun before() {
        RecordingPrinter.reports.clear()
        startKoin { modules(module { factory<Logger.Printer> { RecordingPrinter } }) }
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
