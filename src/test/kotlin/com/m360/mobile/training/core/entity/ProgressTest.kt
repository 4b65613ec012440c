/*
 * Checks Progress.Comparator through maxOf. The higher Running value wins, and null ranks below
 * any progress, even Running(0). The result is null only when both values are null.
 */
package com.m360.mobile.training.core.entity

import org.junit.Assert.assertEquals
import org.junit.Test

class ProgressTest {
    @Test
    fun `the comparator keeps the furthest progress and ranks no progress lowest`() {
        val comparator = Progress.Comparator()
        assertEquals(Progress.Running(80), maxOf(Progress.Running(30), Progress.Running(80), comparator))
        assertEquals(Progress.Running(0), maxOf(null, Progress.Running(0), comparator))
        assertEquals(Progress.Running(10), maxOf(Progress.Running(10), null, comparator))
        assertEquals(null, maxOf<Progress?>(null, null, comparator))
    }
}
