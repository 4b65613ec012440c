/*
 * Checks the Either helpers: flatMap and map chains, reportFailure, combine over lists and maps,
 * and asyncCombine over calls run together. Success and Failure are the two sides, and a Failure
 * equals Either.second of the same throwable. Reported failures are read back from the Robolectric
 * log through ShadowLog.
 */
package com.m360.mobile.util

import com.m360.test.KoinRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test

@RunWith(RobolectricTestRunner::class)
class EitherTest {
    @get:Rule
    val koin = KoinRule()

    @Test
    fun `a chain stops at the first failure and reports it once`() {
        val error = IllegalStateException("second step")
        var thirdStepRan = false
        val start: Either<Int, Throwable> = Success(1)
        // Once the second step fails, the later flatMap and map blocks are skipped and the failure
        // passes unchanged to reportFailure.
        val result = start
            .flatMap { Success(it + 1) }
            .flatMap<Int> { Failure(error) }
            .flatMap { thirdStepRan = true; Success(it + 1) }
            .map { it * 10 }
            .reportFailure()

        assertFalse(thirdStepRan)
        assertEquals(Either.second(error), result)
        // reportFailure logs the failure once under the message Reported, and its result still
        // equals the failure.
        assertEquals(listOf<Throwable>(error), ShadowLog.getLogs().filter { it.msg == "Reported" }.map { it.throwable })
        // getOrDefault returns the fallback for a failure.
        assertEquals(5, result.getOrDefault(5))
    }

    @Test
    fun `combine gives every value in order or the first failure`() {
        val first = IllegalStateException("first")
        assertEquals(Success(listOf(1, 2, 3)), listOf(Success(1), Success(2), Success(3)).combine())
        // The first failure in order wins, and the later Exception is ignored.
        assertEquals(Failure(first), listOf(Success(1), Failure(first), Failure(Exception())).combine())
        assertEquals(Success(mapOf("a" to 1, "b" to 2)), mapOf("a" to Success(1), "b" to Success(2)).combine())
        assertEquals(Failure(first), mapOf("a" to Success(1), "b" to Failure(first)).combine())
    }

    @Test
    fun `asyncCombine runs the calls together and fails with the failure of either`() = runBlocking {
        val firstStarted = CompletableDeferred<Unit>()
        // The second call suspends until the first has started. This completes only if
        // asyncCombine starts the first call without waiting for the second to finish. The result
        // 2 * 3 = 6 shows both values reached the block.
        val joined = asyncCombine(
            { firstStarted.complete(Unit); Success(2) },
            { firstStarted.await(); Success(3) },
        ) { a, b -> a * b }
        assertEquals(Success(6), joined)

        val error = Exception("no")
        // A failure in the middle of three calls makes the whole result that failure instead of a
        // combined value.
        val failed = asyncCombine({ Success(2) }, { Failure(error) }, { Success(3) }) { a, _: Int, c -> a + c }
        assertEquals(Failure(error), failed)
    }
}
