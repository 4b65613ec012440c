package com.m360.mobile.util

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

/**
 * A point in time, in milliseconds since the epoch.
 */
data class Timestamp(val milliseconds: Long) : Comparable<Timestamp> {
    override fun compareTo(other: Timestamp): Int = milliseconds.compareTo(other.milliseconds)

    companion object {
        fun now(): Timestamp = Timestamp(Clock.System.now().toEpochMilliseconds())
    }
}

fun Timestamp.Companion.fromIso8601String(value: String): Timestamp =
    Timestamp(Instant.parse(value).toEpochMilliseconds())
