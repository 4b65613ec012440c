/*
 * Wraps a StateFlow of nullable values, forwards value, replay cache and collection to it, and
 * adds a callback collector launched in a scope.
 */
package com.m360.mobile.util.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class KmpOptionalStateFlow<out T : Any>(private val flow: StateFlow<T?>) : StateFlow<T?>  {
    fun collect(scope: CoroutineScope, onEach: (T?) -> Unit) {
        scope.launch { flow.collect(onEach) }
    }

    /**
     * Never returns normally, because StateFlow collection never completes.
     */
    override suspend fun collect(collector: FlowCollector<T?>): Nothing {
        flow.collect(collector)
    }

    override val replayCache: List<T?>
        get() = flow.replayCache

    override val value: T?
        get() = flow.value
}
