/*
 * Wraps a Flow of nullable values so it can be collected by suspending or through a callback run
 * in a scope.
 */
package com.m360.mobile.util.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class KmpOptionalFlow<out T : Any>(private val flow: Flow<T?>) : Flow<T?>  {
    /**
     * Null values reach onEach unchanged.
     */
    fun collect(scope: CoroutineScope, onEach: (T?) -> Unit) {
        scope.launch { flow.collect(onEach) }
    }

    override suspend fun collect(collector: FlowCollector<T?>) {
        flow.collect(collector)
    }
}
