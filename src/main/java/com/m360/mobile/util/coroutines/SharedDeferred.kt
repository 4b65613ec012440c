package com.m360.mobile.util.coroutines

import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CompletableDeferred

/**
 * Prevent concurrent calls on a suspend function.
 * All concurrent calls will wait for the result instead of executing the action again.
 */
class SharedDeferred<Params, Request>(private val action: suspend (Params) -> Request) {

    /**
     * Null means no execution is running; a non-null value is the result slot shared by every
     * caller of the current run.
     */
    private var deferred = atomic<CompletableDeferred<Request>?>(null)

    suspend operator fun invoke(params: Params): Request {
        // Acquire the deferred, or create a new one if no other execution currently running
        val oldDeferred = deferred.value
        val newDeferred = oldDeferred ?: CompletableDeferred()
        // Another caller changed the slot between the read and the swap, so start over and read it
        // again.
        if (!deferred.compareAndSet(oldDeferred, newDeferred)) {
            return invoke(params)
        }
        // If another execution is running, wait for the result
        if (oldDeferred != null) {
            // Waiters get the same result or the same exception as the running call; their params
            // are ignored.
            return oldDeferred.await()
        }
        // Otherwise, execute the action
        val result = try {
            action(params)
        } catch (e: Throwable) {
            // Release waiting callers and allow to execute the action again
            newDeferred.completeExceptionally(e)
            // Cleared after completing, so a failure is not cached and the next call runs the
            // action again.
            this.deferred.value = null
            throw e
        }
        // After completing the deferred, allow to execute the action again
        newDeferred.complete(result)
        // Cleared only after complete, so a caller arriving in between still awaits an already
        // finished result instead of starting a second run.
        this.deferred.value = null
        return result
    }
}
