/*
 * Builds the heading of a path session card from a PathSession, relative to a given now.
 */
package com.m360.mobile.classroom.ui

import com.m360.mobile.path.core.entity.PathSession
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.ui.Strings
import java.text.DateFormat
import java.util.Date
import java.util.Locale

/** A path session as its card heads it: name, dates, and the days left before it starts. */
data class SessionSummaryUiModel(
    val title: String,
    val hasStarted: Boolean,
    val hasEnded: Boolean,
    val timeBeforeStartingText: String?,
    val date: String,
)

/**
 * timeBeforeStartingText exists only before startDate and rounds the days up. For a start 36 hours
 * ahead, days is 36/24 = 1 by integer division and the string gets 2. For a start 1 hour ahead it
 * gets 1. Without an endDate, hasEnded is false and date shows the start alone.
 */
fun PathSession.toSummaryUiModel(locale: String, now: Timestamp = Timestamp.now()): SessionSummaryUiModel {
    val format = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.forLanguageTag(locale))
    val days = (startDate.milliseconds - now.milliseconds) / DAY
    return SessionSummaryUiModel(
        title = name,
        hasStarted = startDate <= now,
        hasEnded = endDate?.let { it < now } ?: false,
        timeBeforeStartingText = if (startDate > now) Strings.format("session_starts_in", days + 1) else null,
        date = listOfNotNull(startDate, endDate).joinToString(" • ") { format.format(Date(it.milliseconds)) },
    )
}

/**
 * One day in milliseconds, the unit of the days count.
 */
private const val DAY = 24 * 60 * 60 * 1000L
