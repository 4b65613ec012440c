package com.m360.mobile.classroom.core.entity

import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp

/**
 * A date of a classroom, and where the learner stands on it.
 */
data class ClassroomSlot(
    val id: Id<ClassroomSlot>,
    val startDate: Timestamp,
    val status: Status,
    val isFull: Boolean,
) {
    enum class Status { NotRegistered, Registered, Enrolled }
}
