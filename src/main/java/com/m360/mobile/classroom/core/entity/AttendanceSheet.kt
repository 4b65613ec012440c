package com.m360.mobile.classroom.core.entity

import com.m360.mobile.util.Id

/** A sheet a learner signs for a classroom slot with the sheet's secret code. */
data class AttendanceSheet(
    val id: Id<AttendanceSheet>,
    val name: String,
    val slot: ClassroomSlot,
    val isCheckedIn: Boolean,
)
