package com.m360.mobile.classroom.core.entity

import com.m360.mobile.util.Id

/**
 * A sheet of the classroom slot the learner holds.
 */
data class LearnerAttendanceSheet(
    val id: Id<AttendanceSheet>,
    val name: String,
    val slotId: Id<ClassroomSlot>,
)
