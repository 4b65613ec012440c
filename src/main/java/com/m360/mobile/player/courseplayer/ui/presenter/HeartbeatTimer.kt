/*
 * Drives periodic heartbeats. start registers a listener and launches a loop that waits one
 * interval, then beats and reports the time or the error; stop cancels the loop for that listener,
 * and resume restarts it after a pause without changing the listener.
 */
package com.m360.mobile.player.courseplayer.ui.presenter

import com.m360.mobile.player.courseplayer.core.interactor.HeartbeatInteractor
import com.m360.mobile.util.Either
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Beats at the provider's interval while a listener is set, and tells it the time or the error. */
class HeartbeatTimer(
    private val heartbeatInteractor: HeartbeatInteractor,
    private val intervalProvider: HeartbeatIntervalProvider,
    scope: CoroutineScope,
) : CoroutineScope by scope {

    interface Listener {
        fun onSpentTime(spentTime: Duration)
        fun onError(error: HeartbeatInteractor.Error)
    }

    private var listener: Listener? = null
    private var job: Job? = null

    fun start(listener: Listener) {
        this.listener = listener
        resume()
    }

    fun resume() {
        // Does nothing without a listener or while a loop runs, so repeated calls never start a
        // second loop.
        if (listener == null || job?.isActive == true) return
        job = launch {
            while (true) {
                // The first beat comes one interval after starting, not at once; the interval is
                // read on each turn, so a change applies from the next wait.
                delay(intervalProvider.interval)
                fire()
            }
        }
    }

    fun stop(listener: Listener) {
        // A stale listener can't stop a newer one's timer.
        if (this.listener != listener) return
        this.listener = null
        job?.cancel()
    }

    suspend fun fire() {
        val listener = listener ?: return
        when (val result = heartbeatInteractor.execute()) {
            is Either.First -> listener.onSpentTime(result.value)
            is Either.Second -> listener.onError(result.value)
            // A null result reports nothing.
            null -> Unit
        }
    }
}

interface HeartbeatIntervalProvider {
    val interval: Duration
}

/** Lets the interval be changed, e.g. from the debug screen. */
interface HeartbeatIntervalConfigurableProvider : HeartbeatIntervalProvider {
    override var interval: Duration
}

class HeartbeatIntervalConfigurableProviderImpl : HeartbeatIntervalConfigurableProvider {
    /**
     * Defaults to 30 seconds.
     */
    override var interval: Duration = kotlin.time.Duration.parse("30s")
}
