/*
 * Contract for the dashboard's session data, implemented over HTTP by ApiSessionsRepository. All
 * four calls suspend and report errors inside the Either.
 */
package com.m360.mobile.dashboard.core.boundary

import com.m360.mobile.util.Either
import kotlinx.serialization.Serializable

/** The sessions the signed-in user leads, their learners' progress, and the reminders sent to them. */
interface SessionsRepository {
    suspend fun getMySessions(): Either<List<Session>, Throwable>
    suspend fun getSession(sessionId: String): Either<Session, Throwable>
    suspend fun getLearners(sessionId: String): Either<List<Learner>, Throwable>
    /**
     * Succeeds with Unit; nothing in the reply is read by callers.
     */
    suspend fun sendReminder(sessionId: String, userIds: List<String>): Either<Unit, Throwable>

    /** Progress and score are percentages; the averages are fractions. */
    @Serializable
    data class Session(
        val id: String,
        val title: String,
        val endDate: Long,
        val learnersToStart: List<String>,
        val learnersToFinish: List<String>,
        val learnersCount: Int,
        val averageProgress: Float,
        val averageScore: Float,
    )

    /**
     * Serializable so the HTTP layer can decode the server's learner lists straight into it.
     */
    @Serializable
    data class Learner(val id: String, val name: String, val progress: Float, val score: Float)
}
