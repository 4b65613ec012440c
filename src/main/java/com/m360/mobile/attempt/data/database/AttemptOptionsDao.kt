/*
 * Contract for keeping attempt options per AttemptContext on the device; reads and writes both
 * report problems as a Throwable on the second side of Either rather than throwing.
 */
package com.m360.mobile.attempt.data.database

import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.attempt.core.entity.AttemptOptions
import com.m360.mobile.util.Either
import kotlin.time.Duration

/**
 * Local store of the options of the attempts played in each context.
 */
interface AttemptOptionsDao {
    suspend fun getAttemptOptions(attemptContext: AttemptContext, freshness: Duration): Either<AttemptOptions, Throwable>

    suspend fun storeAttemptOptions(options: AttemptOptions, attemptContext: AttemptContext): Either<Unit, Throwable>
}
