/*
 * Checks that EnrollmentFilters.default is stable across calls, has no enrollment type, and spans
 * between 366 and 367 days.
 */
package com.m360.mobile.managerdashboard.core.entity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.time.Duration.Companion.days

class EnrollmentFiltersTest {
    @Test
    fun `the default filters are the same all day long and cover the last year of any type`() {
        val filters = EnrollmentFilters.default()
        // Two calls made moments apart give equal filters, so the dates cannot hold the exact
        // current instant.
        assertEquals(filters, EnrollmentFilters.default())
        assertNull(filters.enrollmentType)
        assertTrue(filters.endDate - filters.startDate in 366.days..367.days)
    }
}
