package com.m360.test

import org.koin.core.context.stopKoin
import org.junit.rules.ExternalResource

/** Stops the Koin that the app started for one test, so that the next test's app can start its own. */
class KoinRule : ExternalResource() {
    override fun after() {
        stopKoin()
    }
}

/** FileProvider keeps its roots per authority for the JVM, while each test's app has new folders. */
fun resetFileProviderRoots() {
    (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}
