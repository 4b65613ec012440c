/*
 * Wraps a StateFlow, forwards value, replay cache and collection to it, and adds a callback
 * collector launched in a scope.
 */
package com.m360.mobile.util.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class KmpStateFlow<out T>(private val flow: StateFlow<T>) : StateFlow<T>  {
    /**
     * The launched job runs until scope is cancelled, because StateFlow collection never
     * completes.
     */
    fun collect(scope: CoroutineScope, onEach: (T) -> Unit) {
        scope.launch { flow.collect(onEach) }
    }

    override suspend fun collect(collector: FlowCollector<T>): Nothing {
        flow.collect(collector)
    }

    override val replayCache: List<T>
        get() = flow.replayCache

    override val value: T
        get() = flow.value
}
