/*
 * Enrols the learner in a path session by self-enrolment and reports either a plain success or an
 * M360Error failure.
 */
package com.m360.mobile.path.core.interactor

import com.m360.mobile.path.core.boundary.PathRepository
import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.path.core.entity.PathSession
import com.m360.mobile.util.Id
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.error.toM360Error

class SelfEnrollToPathInteractor(private val pathRepository: PathRepository) {
    /**
     * The repository call takes the session id, and its error, whatever its type, is converted to
     * an M360Error.
     */
    suspend fun enroll(request: Request): Response =
        pathRepository.selfEnroll(request.pathSessionId).fold({ Response.Success }, { Response.Failure(it.toM360Error()) })

    data class Request(val pathId: Id<Path>, val pathSessionId: Id<PathSession>)

    sealed class Response {
        object Success : Response()
        data class Failure(val error: M360Error) : Response()
    }
}
