/*
 * Checks SharedDeferred. Callers that arrive while a call is running wait on that call instead of
 * starting another. The block suspends on a CompletableDeferred so that all callers are waiting
 * before it is released.
 */
package com.m360.mobile.util.coroutines

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Test

class SharedDeferredTest {
    @Test
    fun `concurrent callers share one running call`() = runBlocking {
        var runs = 0
        val release = CompletableDeferred<Unit>()
        val shared = SharedDeferred<Int, Int> { params -> runs++; release.await(); params * 10 }

        val callers = (1..3).map { async { shared(it) } }
        // yield lets the async callers start and attach to the running call before it is released.
        yield()
        release.complete(Unit)

        // All three callers get 10, which is parameter 1 of the first caller times 10, and the
        // block ran once. A later call runs again with its own parameter: 4 gives 40.
        assertEquals(listOf(10, 10, 10), callers.awaitAll())
        assertEquals(1, runs)
        assertEquals(40, shared(4))
        assertEquals(2, runs)
    }

    @Test
    fun `a failure reaches every waiter and is not kept`() = runBlocking {
        var runs = 0
        val release = CompletableDeferred<Unit>()
        val shared = SharedDeferred<Unit, String> { runs++; release.await(); if (runs == 1) error("down") else "up" }

        val callers = (1..2).map { async { runCatching { shared(Unit) }.exceptionOrNull()?.message } }
        yield()
        release.complete(Unit)

        // Both waiters get the single failure. The next call runs the block again and gets up, so
        // the failure is not kept.
        assertEquals(listOf("down", "down"), callers.awaitAll())
        assertEquals("up", shared(Unit))
    }
}
