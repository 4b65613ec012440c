/*
 * Slot data as mapped from the API. address and virtualLink default to null, so a slot may carry
 * either, both or neither.
 */
package com.m360.mobile.classroom.core.entity

import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp

/**
 * A date of a classroom (held at an address or a virtual link), and where the learner stands on it.
 */
data class ClassroomSlot(
    val id: Id<ClassroomSlot>,
    val startDate: Timestamp,
    val status: Status,
    val isFull: Boolean,
    val address: String? = null,
    val virtualLink: String? = null,
) {
    enum class Status { NotRegistered, Registered, Enrolled }
}
