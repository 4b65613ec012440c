package com.m360.mobile.util.extensions

import com.m360.mobile.util.Timestamp
import kotlin.time.Duration

/**
 * The oldest sync time still fresh enough: now less the freshness. An infinite freshness gives the
 * smallest timestamp, so every row counts as fresh.
 */
fun Duration.toSyncedAt(): Timestamp =
    if (isInfinite()) Timestamp(Long.MIN_VALUE) else Timestamp(Timestamp.now().milliseconds - inWholeMilliseconds)

/** An infinite freshness is the offline read: any stored copy, however old. */
val Duration.isOffline: Boolean get() = isInfinite()
