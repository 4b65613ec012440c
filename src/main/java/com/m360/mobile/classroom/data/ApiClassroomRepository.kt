package com.m360.mobile.classroom.data

import com.m360.mobile.classroom.core.boundary.ClassroomRepository
import com.m360.mobile.classroom.core.entity.ClassroomSlot
import com.m360.mobile.classroom.data.api.ClassroomApi
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.toId
import kotlin.time.Duration

/** Classrooms as the backend serves them; each read asks the backend. */
internal class ApiClassroomRepository(private val api: ClassroomApi) : ClassroomRepository {
    override suspend fun getClassroomSlots(sessionId: String, classroomId: String, freshness: Duration) =
        api.getSlots(sessionId, classroomId).map { slots -> slots.map { ClassroomSlot(it._id.toId(), Timestamp(it.startDate), it.status, it.isFull) } }
}
