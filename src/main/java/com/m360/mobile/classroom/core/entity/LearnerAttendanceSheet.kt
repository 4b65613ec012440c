package com.m360.mobile.classroom.core.entity

import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id

/**
 * A learner's attendance to a classroom slot.
 */
data class LearnerAttendanceSheet(
    val learnerId: Id<User>,
    val slotId: Id<ClassroomSlot>,
)
