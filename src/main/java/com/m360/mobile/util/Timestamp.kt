/*
 * Represents instants as epoch milliseconds, with arithmetic on kotlin Durations, a freshness
 * check and ISO 8601 parsing.
 */
package com.m360.mobile.util

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/**
 * A point in time, in milliseconds since the epoch.
 */
data class Timestamp(val milliseconds: Long) : Comparable<Timestamp> {
    override fun compareTo(other: Timestamp): Int = milliseconds.compareTo(other.milliseconds)

    /**
     * Any part of the duration below a millisecond is dropped.
     */
    operator fun plus(duration: Duration): Timestamp = Timestamp(milliseconds + duration.inWholeMilliseconds)

    /** The time from the other timestamp to this one, negative when the other one is later. */
    operator fun minus(other: Timestamp): Duration = (milliseconds - other.milliseconds).milliseconds

    /**
     * Whether something synced at this time is still young enough: no older than the freshness.
     * An infinite freshness accepts any age; a zero one only what was synced this millisecond.
     */
    fun isFreshEnough(freshness: Duration): Boolean =
        freshness.isInfinite() || now().milliseconds - milliseconds <= freshness.inWholeMilliseconds

    companion object {
        /**
         * Reads the system clock, so freshness checks and sync stamps follow the device's time.
         */
        fun now(): Timestamp = Timestamp(Clock.System.now().toEpochMilliseconds())
    }
}

/**
 * Instant.parse throws when the text is not a valid ISO 8601 instant.
 */
fun Timestamp.Companion.fromIso8601String(value: String): Timestamp =
    Timestamp(Instant.parse(value).toEpochMilliseconds())
