/*
 * The contract for attempts: starting, reading, updating, answering and closing them. Every method
 * returns Either, with a Throwable on failure.
 */
package com.m360.mobile.attempt.core.boundary

import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.attempt.core.entity.AttemptClosing
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.attempt.core.entity.AttemptNextStep
import com.m360.mobile.attempt.core.entity.AttemptOptions
import com.m360.mobile.attempt.core.entity.AttemptProgressUpdate
import com.m360.mobile.course.core.entity.Correction
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import kotlin.time.Duration

interface AttemptRepository {
    /**
     * AttemptApi puts the context's course id in the path and sends the context's type and id as
     * query parameters.
     */
    suspend fun getAttemptOptions(attemptContext: AttemptContext, freshness: Duration): Either<AttemptOptions, Throwable>

    suspend fun startAttempt(attemptContext: AttemptContext): Either<Attempt, Throwable>

    /**
     * A challenge attempt starts from a course and a challenge id instead of from an
     * AttemptContext.
     */
    suspend fun startChallengeAttempt(courseId: Id<Course>, challengeId: String): Either<Attempt, Throwable>

    suspend fun getAttempt(attemptId: Id<Attempt>, freshness: Duration): Either<Attempt, Throwable>

    suspend fun getLatestFreeCourseAttempt(userId: Id<User>, courseId: Id<Course>, freshness: Duration): Either<Attempt, Throwable>

    suspend fun getCachedAttempt(attemptId: Id<Attempt>): Either<Attempt, Throwable>

    suspend fun getCachedAttempts(userId: Id<User>): Either<List<Attempt>, Throwable>

    suspend fun storeAttempt(attempt: Attempt): Either<Unit, Throwable>

    /**
     * The update holds the last played course element and the progress value.
     */
    suspend fun updateAttempt(attemptId: Id<Attempt>, update: AttemptProgressUpdate): Either<Unit, Throwable>

    /**
     * AttemptApi sends newLang as it is, in the body of the attempt's lang route.
     */
    suspend fun updateLangAttempt(attemptId: Id<Attempt>, newLang: String): Either<Unit, Throwable>

    /** Updates only the stored copy; the platform is not told. */
    suspend fun updateCachedAttempt(attemptId: Id<Attempt>, update: AttemptProgressUpdate): Either<Unit, Throwable>

    /**
     * AttemptApi's closeAttempt returns the closing as the platform answered it, with the
     * achievements that progressed.
     */
    suspend fun closeAttempt(attemptId: Id<Attempt>, closing: AttemptClosing): Either<AttemptClosing, Throwable>

    /** Sends the answer and gives whether it is right, with its correction. */
    suspend fun sendAnswer(attemptId: Id<Attempt>, answer: Answer): Either<Pair<Boolean, Correction>, Throwable>

    /**
     * correctionId names the correction that the new answer is posted to.
     */
    suspend fun retryAnswer(answer: Answer, correctionId: String): Either<Unit, Throwable>

    /** The step after this attempt of the course, or null when the platform tells none. */
    suspend fun getNextStep(attemptId: Id<Attempt>, courseId: Id<Course>): Either<AttemptNextStep?, Throwable>

    /**
     * Takes the course id as a raw String, unlike the typed ids of the other methods.
     */
    suspend fun removeUnfinishedOfflineAttempts(courseId: String): Either<Unit, Throwable>
}
