/*
 * Loads a path session with its classrooms, then each classroom's slots, into one Response.
 */
package com.m360.mobile.classroom.core.interactor

import com.m360.mobile.classroom.core.boundary.ClassroomRepository
import com.m360.mobile.classroom.core.entity.Classroom
import com.m360.mobile.classroom.core.entity.ClassroomSlot
import com.m360.mobile.path.core.boundary.PathRepository
import com.m360.mobile.path.core.entity.PathSession
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.error.toM360Error
import com.m360.mobile.util.getOrThrow
import com.m360.mobile.util.toId
import kotlin.time.Duration

/** A path session with the slots of each of its classrooms. */
class GetClassroomSlotsInteractor(
    private val pathRepository: PathRepository,
    private val classroomRepository: ClassroomRepository,
) {
    suspend operator fun invoke(pathSessionId: String): Response = try {
        // getOrThrow turns a failed Either into an exception, so every failure lands in the single
        // catch below.
        val (session, classrooms) = pathRepository.getSession(pathSessionId.toId()).getOrThrow()
        // Slots are fetched one classroom after another, in order, with zero freshness. The first
        // failure drops the whole result, including slots already loaded.
        Response.Success(session, classrooms.map { it to classroomRepository.getClassroomSlots(pathSessionId, it.id.raw, Duration.ZERO).getOrThrow() })
    } catch (e: Throwable) {
        // Any error becomes an M360Error.
        Response.Failure(e.toM360Error())
    }

    sealed class Response {
        data class Success(val session: PathSession, val classrooms: List<Pair<Classroom, List<ClassroomSlot>>>) : Response()
        data class Failure(val error: M360Error) : Response()
    }
}
