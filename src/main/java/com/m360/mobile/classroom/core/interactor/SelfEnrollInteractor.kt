/*
 * Passes the enrolment to the repository with raw ids. It folds the Either into the Success object
 * or into a Failure whose error is mapped to M360Error.
 */
package com.m360.mobile.classroom.core.interactor

import com.m360.mobile.classroom.core.boundary.ClassroomRepository
import com.m360.mobile.classroom.core.entity.Classroom
import com.m360.mobile.classroom.core.entity.ClassroomSlot
import com.m360.mobile.util.Id
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.error.toM360Error

/** Registers the learner to a slot of a classroom of their path session. */
class SelfEnrollInteractor(private val classroomRepository: ClassroomRepository) {
    suspend operator fun invoke(pathSessionId: String, classroomId: Id<Classroom>, slotId: Id<ClassroomSlot>): Response =
        classroomRepository.selfEnroll(pathSessionId, classroomId.raw, slotId.raw).fold({ Response.Success }, { Response.Failure(it.toM360Error()) })

    sealed class Response {
        // Carries no data, so one shared instance serves every success.
        object Success : Response()
        data class Failure(val error: M360Error) : Response()
    }
}
