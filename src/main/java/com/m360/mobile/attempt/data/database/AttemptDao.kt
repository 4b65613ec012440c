/*
 * Declares suspending storage operations for course attempts: reading one attempt or a user's
 * attempts, optionally within one course, storing an attempt, and updating its progress, closing
 * it or changing its language. Every operation returns an Either whose second side carries a
 * Throwable, so callers receive failures in the result type.
 */
package com.m360.mobile.attempt.data.database

import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.attempt.core.entity.AttemptClosing
import com.m360.mobile.attempt.core.entity.AttemptProgressUpdate
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import kotlin.time.Duration

interface AttemptDao {
    /**
     * The success value is nullable, so a missing attempt is distinct from a failed read.
     */
    suspend fun getAttempt(attemptId: Id<Attempt>, freshness: Duration): Either<Attempt?, Throwable>

    suspend fun getAttempts(userId: Id<User>): Either<List<Attempt>, Throwable>

    suspend fun getAttempts(
        userId: Id<User>,
        courseId: Id<Course>,
    ): Either<List<Attempt>, Throwable>

    suspend fun storeAttempt(attempt: Attempt): Either<Unit, Throwable>

    suspend fun updateAttempt(
        attemptId: Id<Attempt>,
        update: AttemptProgressUpdate,
    ): Either<Unit, Throwable>

    suspend fun closeAttempt(
        attemptId: Id<Attempt>,
        closing: AttemptClosing,
    ): Either<Unit, Throwable>

    suspend fun updateLangAttempt(attemptId: Id<Attempt>, language: String): Either<Unit, Throwable>

    suspend fun removeUnfinishedOfflineAttempts(
        courseId: String,
    ): Either<Unit, Throwable>
}
