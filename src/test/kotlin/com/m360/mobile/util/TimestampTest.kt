/*
 * Checks how Timestamp judges freshness against a Duration, and how it adds and subtracts
 * kotlin.time durations.
 */
package com.m360.mobile.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

class TimestampTest {
    @Test
    fun `a timestamp is fresh enough only while younger than the freshness`() {
        // A timestamp two hours old is fresh for a three-hour window but stale for one hour and
        // for zero. An infinite window accepts even Timestamp(0).
        val twoHoursAgo = Timestamp.now() + (-2).hours
        assertTrue(twoHoursAgo.isFreshEnough(3.hours))
        assertFalse(twoHoursAgo.isFreshEnough(1.hours))
        assertFalse(twoHoursAgo.isFreshEnough(Duration.ZERO))
        assertTrue(Timestamp(0).isFreshEnough(Duration.INFINITE))
    }

    @Test
    fun `timestamps add durations and subtract into durations`() {
        val start = Timestamp(1_000_000)
        // 1.5 minutes adds 90,000 ms. Subtracting a later timestamp gives a negative Duration.
        assertEquals(Timestamp(1_000_000 + 90_000), start + 1.5.minutes)
        assertEquals((-90).seconds, start - (start + 1.5.minutes))
    }
}
