/*
 * Implements ClassroomRepository on ClassroomApi, turning API shapes into core entities. Either
 * results pass through, and map converts only the success value.
 */
package com.m360.mobile.classroom.data

import com.m360.mobile.classroom.core.boundary.ClassroomRepository
import com.m360.mobile.classroom.core.entity.ClassroomSlot
import com.m360.mobile.classroom.core.entity.AttendanceSheet
import com.m360.mobile.classroom.data.api.ApiAttendanceSheet
import com.m360.mobile.classroom.data.api.ApiClassroomSlot
import com.m360.mobile.classroom.data.api.ClassroomApi
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.toId
import kotlin.time.Duration

/** Classrooms as the backend serves them; each read asks the backend. */
internal class ApiClassroomRepository(private val api: ClassroomApi) : ClassroomRepository {
    override suspend fun getClassroomSlots(sessionId: String, classroomId: String, freshness: Duration) =
        api.getSlots(sessionId, classroomId).map { slots -> slots.map { it.toSlot() } }

    override suspend fun selfEnroll(sessionId: String, classroomId: String, slotId: String) = api.selfEnroll(sessionId, classroomId, slotId)

    override suspend fun getAttendanceSheet(attendanceSheetId: String) = api.getAttendanceSheet(attendanceSheetId).map { it.toSheet() }

    override suspend fun getAttendanceSheets(classroomSlotId: String) = api.getAttendanceSheets(classroomSlotId).map { sheets -> sheets.map { it.toSheet() } }

    /**
     * Adds nothing to the API call, so its Either comes back as it is.
     */
    override suspend fun checkIn(attendanceSheetId: String, secretCode: String) = api.checkIn(attendanceSheetId, secretCode)

    /**
     * Wraps the raw start date in Timestamp and copies status, isFull, address and virtualLink
     * unchanged.
     */
    private fun ApiClassroomSlot.toSlot() = ClassroomSlot(_id.toId(), Timestamp(startDate), status, isFull, address, virtualLink)

    /**
     * Embeds the sheet's full slot, converted by the same toSlot, so sheets and slot lists share
     * one mapping.
     */
    private fun ApiAttendanceSheet.toSheet() = AttendanceSheet(_id.toId(), name, slot.toSlot(), isCheckedIn)
}
