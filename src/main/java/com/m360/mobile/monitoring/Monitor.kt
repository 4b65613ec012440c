/*
 * Times suspend blocks and reports the results to a Monitor.Delegate found in Koin.
 */
package com.m360.mobile.monitoring

import org.koin.mp.KoinPlatformTools
import kotlin.time.measureTimedValue

/** Where timed runs are reported, when the platform binds a delegate in Koin. */
object Monitor {
    /**
     * Resolved on every read: null when Koin is not started or no Delegate is bound.
     */
    val delegate: Delegate?
        get() = KoinPlatformTools.defaultContext().getOrNull()?.getOrNull()

    interface Delegate {
        fun save(monitoring: Monitoring)
    }
}

data class Monitoring(val name: String, val isSuccess: Boolean, val durationMs: Long)

/** Runs [block], reporting its duration and whether it threw to the delegate, if any. */
suspend fun <T> Monitor.Delegate?.monitor(name: String, block: suspend () -> T): T {
    val delegate = this ?: return block()
    /**
     * runCatching lets a failing block still be timed and saved; getOrThrow then rethrows its
     * error.
     */
    val timed = measureTimedValue { runCatching { block() } }
    delegate.save(Monitoring(name, timed.value.isSuccess, timed.duration.inWholeMilliseconds))
    return timed.value.getOrThrow()
}
