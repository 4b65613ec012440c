/*
 * Wraps a Flow so it can be collected either by suspending or through a callback run in a given
 * scope.
 */
package com.m360.mobile.util.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class KmpFlow<out T>(private val flow: Flow<T>) : Flow<T>  {
    /**
     * Returns at once; the launched job is not handed back to the caller.
     */
    fun collect(scope: CoroutineScope, onEach: (T) -> Unit) {
        scope.launch { flow.collect(onEach) }
    }

    override suspend fun collect(collector: FlowCollector<T>) {
        flow.collect(collector)
    }
}
