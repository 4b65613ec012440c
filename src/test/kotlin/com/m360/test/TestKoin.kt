/*
 * Clears global state that outlives a single test: KoinRule's after hook runs once each test ends,
 * and resetFileProviderRoots empties FileProvider's static cache by reflection whenever it is
 * called.
 */
package com.m360.test

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import org.koin.core.context.stopKoin
import org.junit.rules.ExternalResource

/**
 * Stops the Koin that the app started for one test, so that the next test's app can start its own,
 * and forgets the remote config's values: the stand-in lives as long as the JVM, the SDK's as long as the process.
 */
class KoinRule : ExternalResource() {
    /**
     * ExternalResource calls after() in a finally block, so this reset happens even when the test
     * fails or throws.
     */
    override fun after() {
        stopKoin()
        (FirebaseRemoteConfig::class.java.getDeclaredField("defaults").apply { isAccessible = true }.get(Firebase.remoteConfig) as MutableMap<*, *>).clear()
    }
}

/** FileProvider keeps its roots per authority for the JVM, while each test's app has new folders. */
fun resetFileProviderRoots() {
    (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}
