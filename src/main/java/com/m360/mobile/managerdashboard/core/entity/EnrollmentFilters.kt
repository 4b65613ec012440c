/*
 * Describes which enrollments a dashboard counts, and builds the default range from today's date
 * in UTC.
 */
package com.m360.mobile.managerdashboard.core.entity

import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.todayIn

/**
 * The enrollments a dashboard counts: those made between the two dates, of one type or of any
 * type when enrollmentType is null.
 */
data class EnrollmentFilters(
    val startDate: Instant,
    val endDate: Instant,
    val enrollmentType: EnrollmentType?,
) {
    companion object {
        /**
         * Enrollments of any type over the last year, today included. Whole days (UTC) are used,
         * so every default made on the same day is equal to the others.
         */
        fun default(): EnrollmentFilters {
            val today = Clock.System.todayIn(TimeZone.UTC)
            // For a call on any day D, start is midnight UTC of D one year back and end is
            // midnight UTC of D+1, so all of D falls inside the range. Two calls on D give equal
            // values because both instants depend only on the date.
            return EnrollmentFilters(
                startDate = today.minus(1, DateTimeUnit.YEAR).atStartOfDayIn(TimeZone.UTC),
                endDate = today.plus(1, DateTimeUnit.DAY).atStartOfDayIn(TimeZone.UTC),
                enrollmentType = null,
            )
        }
    }
}
