/*
 * Helpers shared by the DAOs. dbCall wraps a blocking query in an Either off the caller's thread.
 * oldestSyncedAt turns a freshness into the lower bound that queries compare with syncedAt, and
 * Long.MIN_VALUE lets every row pass.
 */
package com.m360.mobile.database.util

import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import com.m360.mobile.util.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.m360.mobile.util.extensions.toSyncedAt
import kotlin.time.Duration

/**
 * Runs a blocking database call on the IO dispatcher; whatever it throws (no row, a bad row)
 * comes back as the failure side.
 */
internal suspend fun <T> dbCall(block: () -> T): Either<T, Throwable> =
    withContext(Dispatchers.IO) {
        // The try runs on the IO dispatcher, so the catch sees whatever the block throws there.
        try {
            Success(block())
        } catch (e: Throwable) {
            Failure(e)
        }
    }

/**
 * The smallest syncedAt a row may have to count as fresh; discarding freshness accepts any row.
 */
internal fun Duration.oldestSyncedAt(discardFreshness: Boolean = false): Long =
    if (discardFreshness) Long.MIN_VALUE else toSyncedAt().milliseconds
