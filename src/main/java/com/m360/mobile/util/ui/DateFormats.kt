package com.m360.mobile.util.ui

import com.m360.mobile.util.Timestamp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The day and the short month, as "15 Dec", in the current locale. */
fun Timestamp.formatShortDayMonth(): String? = SimpleDateFormat("d MMM", Locale.getDefault()).format(Date(milliseconds))
