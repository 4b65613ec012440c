/*
 * Asks the path repository to enroll the user in a path session and turns the outcome into a
 * Response. Success echoes back the session id, while any failure is first converted to an
 * M360Error, reported, and then returned as Failure instead of being thrown.
 */
package com.m360.mobile.path.core.interactor

import com.m360.mobile.path.core.boundary.PathRepository
import com.m360.mobile.path.core.entity.PathSession
import com.m360.mobile.util.Id
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.error.report
import com.m360.mobile.util.error.toM360Error
import com.m360.mobile.util.getOrHandle

class RequestEnrollInteractor(
    private val pathRepository: PathRepository
) {
    suspend operator fun invoke(
        sessionId: Id<PathSession>
    ): Response =
        pathRepository.requestEnroll(sessionId)
            .map { Response.Success(sessionId) }
            .getOrHandle { error -> error.toM360Error().also { it.report() }.let(Response::Failure) }

    /**
     * Callers can branch exhaustively on exactly these two outcomes.
     */
    sealed class Response {
        data class Success(val sessionId: Id<PathSession>) : Response()
        data class Failure(val error: M360Error) : Response()
    }
}
