/*
 * Words a duration for display through localized strings.
 */
package com.m360.mobile.util

import com.m360.mobile.util.ui.Strings
import kotlin.time.Duration
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.hours

/** A duration in its largest whole unit: minutes (at least one), hours or days. */
class TimeToTextMapper {
    fun getTimeString(duration: Duration): String = when {
        // For example, 30 seconds gives 1 minute and 59 minutes gives 59, while 90 minutes falls
        // to the next branch as 1 hour and 36 hours to the last as 1 day.
        duration < 1.hours -> Strings.format("time_minutes", duration.inWholeMinutes.coerceAtLeast(1))
        duration < 1.days -> Strings.format("time_hours", duration.inWholeHours)
        else -> Strings.format("time_days", duration.inWholeDays)
    }
}
