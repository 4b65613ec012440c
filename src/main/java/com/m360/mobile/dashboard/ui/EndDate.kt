/*
 * Turns a deadline into a display message and an urgency level by measuring the time left from the
 * current moment and picking the largest unit that fits. The companion's build reads the clock,
 * and each result pairs the formatted text with one of three urgency values.
 */
package com.m360.mobile.dashboard.ui

import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.ui.Strings
import kotlin.time.Duration
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes

data class EndDate(
    val message: String,
    val urgency: Urgency
) {
    companion object {
        /**
         * Branches are tried in order and each range is open upward, so the first lower bound the
         * span reaches decides the result. Counts are truncated: 45 days gives 45 / 30 = 1 month
         * at Low urgency, and 10 days gives 10 / 7 = 1 week at Medium.
         */
        internal fun build(endDate: Timestamp): EndDate {
            val span = endDate - Timestamp.now()
            return when {
                span in 30.days..Duration.INFINITE -> EndDate(
                    message = Strings.format("ending_in_x_months", span.inWholeDays.toInt() / 30),
                    urgency = Urgency.Low
                )

                // Spans from 7 up to 29 days land here, so 29 days reads as 4 weeks rather than a
                // month.
                span in 7.days..Duration.INFINITE -> EndDate(
                    message = Strings.format("ending_in_x_weeks", span.inWholeDays.toInt() / 7),
                    urgency = Urgency.Medium
                )

                span in 1.days..Duration.INFINITE -> EndDate(
                    message = Strings.format("ending_in_x_days", span.inWholeDays.toInt()),
                    urgency = Urgency.High
                )

                span in 1.hours..Duration.INFINITE -> EndDate(
                    message = Strings.format("ending_in_x_hours", span.inWholeHours.toInt()),
                    urgency = Urgency.High
                )

                // A span of exactly zero still lands here and reads as 0 minutes, not as ended.
                span in 0.minutes..Duration.INFINITE -> EndDate(
                    message = Strings.format("ending_in_x_minutes", span.inWholeMinutes.toInt()),
                    urgency = Urgency.High
                )

                // A negative span means the end date has already passed.
                else -> EndDate(
                    message = Strings["ended"],
                    urgency = Urgency.High
                )
            }
        }
    }

    enum class Urgency {
        High, Medium, Low
    }
}
