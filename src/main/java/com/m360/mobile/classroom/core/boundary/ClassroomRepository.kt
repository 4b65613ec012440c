/*
 * Abstracts the classroom calls: reading slots and attendance sheets, enrolling in a slot and
 * checking in. Every call returns Either, with the failure as a Throwable.
 */
package com.m360.mobile.classroom.core.boundary

import com.m360.mobile.classroom.core.entity.AttendanceSheet
import com.m360.mobile.classroom.core.entity.ClassroomSlot
import com.m360.mobile.util.Either
import kotlin.time.Duration

interface ClassroomRepository {
    /**
     * freshness is a Duration chosen by the caller; GetClassroomSlotsInteractor passes
     * Duration.ZERO.
     */
    suspend fun getClassroomSlots(
        sessionId: String,
        classroomId: String,
        freshness: Duration,
    ): Either<List<ClassroomSlot>, Throwable>

    suspend fun selfEnroll(sessionId: String, classroomId: String, slotId: String): Either<Unit, Throwable>

    suspend fun getAttendanceSheet(attendanceSheetId: String): Either<AttendanceSheet, Throwable>

    suspend fun getAttendanceSheets(classroomSlotId: String): Either<List<AttendanceSheet>, Throwable>

    /** A wrong [secretCode] fails with a business error. */
    suspend fun checkIn(attendanceSheetId: String, secretCode: String): Either<Unit, Throwable>
}
