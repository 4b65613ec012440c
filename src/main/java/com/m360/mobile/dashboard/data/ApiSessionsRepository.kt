/*
 * Implements SessionsRepository with Ktor calls, decoding replies straight into the repository's
 * own Session and Learner types. Each method runs its request inside call, which turns any thrown
 * error into a Failure.
 */
package com.m360.mobile.dashboard.data

import com.m360.mobile.dashboard.core.boundary.SessionsRepository
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import kotlinx.serialization.Serializable

class ApiSessionsRepository(private val client: HttpClient) : SessionsRepository {

    /**
     * Request body for reminders, wrapping the user ids in a userIds object.
     */
    @Serializable
    private data class ApiReminder(val userIds: List<String>)

    override suspend fun getMySessions() = call { client.get("me/sessions").body<List<SessionsRepository.Session>>() }

    override suspend fun getSession(sessionId: String) = call { client.get("sessions/$sessionId").body<SessionsRepository.Session>() }

    override suspend fun getLearners(sessionId: String) = call { client.get("sessions/$sessionId/learners").body<List<SessionsRepository.Learner>>() }

    /**
     * Posts to sessions/<id>/reminders; the response body is not read, and the trailing Unit makes
     * the call's result Unit.
     */
    override suspend fun sendReminder(sessionId: String, userIds: List<String>) = call {
        client.post("sessions/$sessionId/reminders") { setBody(ApiReminder(userIds)) }
        Unit
    }

    /**
     * Inline, so the suspending client calls inside block can run; Success wraps the value,
     * Failure any Throwable.
     */
    private inline fun <T> call(block: () -> T): Either<T, Throwable> = try {
        Success(block())
    } catch (e: Throwable) {
        Failure(e)
    }
}
