/*
 * Serves attempts and attempt options by combining a network source with two local stores. Reads
 * try the local store within a freshness window, fall back to the network, and cache any
 * successful network result. Server-side changes go to the network first and reach the local store
 * only after the network succeeds. A few calls touch only one side: the cached getters and local
 * updates use only the store, and answers and next steps use only the network.
 */
package com.m360.mobile.attempt.data

import com.m360.mobile.attempt.core.boundary.AttemptRepository
import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.attempt.core.entity.AttemptClosing
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.attempt.core.entity.AttemptNextStep
import com.m360.mobile.attempt.core.entity.AttemptOptions
import com.m360.mobile.attempt.core.entity.AttemptProgressUpdate
import com.m360.mobile.attempt.data.api.ApiNextStep
import com.m360.mobile.attempt.data.api.AttemptApi
import com.m360.mobile.attempt.data.database.AttemptDao
import com.m360.mobile.attempt.data.database.AttemptOptionsDao
import com.m360.mobile.course.core.entity.Correction
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import com.m360.mobile.util.toId
import kotlin.time.Duration

/**
 * A failed cache read is never surfaced; any Second from a local lookup just leads to a network
 * call.
 */
class CachedAttemptRepository(
    private val networkSource: AttemptApi,
    private val localSource: AttemptDao,
    private val optionsLocalSource: AttemptOptionsDao,
) : AttemptRepository {
    // Serves the cached options when available, otherwise fetches and caches them.
    override suspend fun getAttemptOptions(attemptContext: AttemptContext, freshness: Duration): Either<AttemptOptions, Throwable> =
        when (val cached = optionsLocalSource.getAttemptOptions(attemptContext, freshness)) {
            is Either.First -> Success(cached.value)
            is Either.Second -> networkSource.getAttemptOptions(attemptContext)
                .also { if (it is Either.First) optionsLocalSource.storeAttemptOptions(it.value, attemptContext) }
        }

    /**
     * The network result is returned unchanged, because `also` discards the outcome of the local
     * store write, so a failed cache write does not fail the start.
     */
    override suspend fun startAttempt(attemptContext: AttemptContext): Either<Attempt, Throwable> =
        networkSource.startAttempt(attemptContext).also { if (it is Either.First) localSource.storeAttempt(it.value) }

    override suspend fun startChallengeAttempt(courseId: Id<Course>, challengeId: String): Either<Attempt, Throwable> =
        networkSource.startChallengeAttempt(courseId, challengeId).also { if (it is Either.First) localSource.storeAttempt(it.value) }

    // Serves the cached attempt when available, otherwise fetches and caches it.
    override suspend fun getAttempt(attemptId: Id<Attempt>, freshness: Duration): Either<Attempt, Throwable> =
        when (val cached = localSource.getAttempt(attemptId, freshness).orMissing()) {
            is Either.First -> Success(cached.value)
            is Either.Second -> networkSource.getAttempt(attemptId)
                .also { if (it is Either.First) localSource.storeAttempt(it.value) }
        }

    /**
     * Takes the latest course attempt id from the network and loads it through getAttempt, so the
     * cache is tried first. The result is kept only if its context is Free. Any failure, including
     * a non-free attempt, falls back to the local attempts for this user and course.
     */
    override suspend fun getLatestFreeCourseAttempt(userId: Id<User>, courseId: Id<Course>, freshness: Duration): Either<Attempt, Throwable> {
        val latestCourseAttempt: Either<Attempt, Throwable> = when (val latestId = networkSource.getLatestCourseAttempt(courseId)) {
            is Either.First -> getAttempt(latestId.value.toId(), freshness)
            is Either.Second -> Either.second(latestId.value)
        }
        val latestFreeAttempt: Either<Attempt, Throwable> = when (latestCourseAttempt) {
            is Either.First -> try {
                // A non-free attempt is thrown and caught here so that it becomes a
                // NoSuchElementException failure and is handled like a missing attempt.
                if (latestCourseAttempt.value.context !is AttemptContext.Free) throw NoSuchElementException()
                Success(latestCourseAttempt.value)
            } catch (e: Throwable) {
                Failure(e)
            }
            is Either.Second -> Either.second(latestCourseAttempt.value)
        }

        // The network-side error is dropped at this point. If the local fallback also fails, its
        // own error is what the caller sees.
        if (latestFreeAttempt is Either.First) return Success(latestFreeAttempt.value)

        // Falls back to the most relevant free attempt stored locally.
        return when (val cached = localSource.getAttempts(userId, courseId)) {
            is Either.First -> try {
                // Only free-context attempts qualify; sorting descending on isFinished puts closed
                // attempts first, so a closed free attempt wins over an open one and the original
                // order is kept among equals. An empty list or no free attempt becomes a
                // NoSuchElementException failure.
                val attempt = cached.value
                    .filter { attempt -> attempt.context is AttemptContext.Free }
                    .sortedByDescending { attempt -> attempt.isFinished }
                    .firstOrNull()
                    ?: throw NoSuchElementException()
                Success(attempt)
            } catch (e: Throwable) {
                Failure(e)
            }
            is Either.Second -> Either.second(cached.value)
        }
    }

    /**
     * Reads only the local store, with an infinite freshness window. A null record becomes a
     * NoSuchElementException failure through orMissing.
     */
    override suspend fun getCachedAttempt(attemptId: Id<Attempt>): Either<Attempt, Throwable> =
        localSource.getAttempt(attemptId, Duration.INFINITE).orMissing()

    override suspend fun getCachedAttempts(userId: Id<User>): Either<List<Attempt>, Throwable> =
        localSource.getAttempts(userId)

    override suspend fun storeAttempt(attempt: Attempt): Either<Unit, Throwable> = localSource.storeAttempt(attempt)

    /**
     * The local update stores the value the network returned, not the caller's update, so the
     * cache follows the server's version. Nothing is written locally when the network fails.
     */
    override suspend fun updateAttempt(attemptId: Id<Attempt>, update: AttemptProgressUpdate): Either<Unit, Throwable> =
        when (val updated = networkSource.updateAttempt(attemptId, update)) {
            is Either.First -> localSource.updateAttempt(attemptId, updated.value)
            is Either.Second -> Either.second(updated.value)
        }

    /**
     * Unlike updateAttempt, the local store receives the caller's newLang rather than anything
     * from the network response.
     */
    override suspend fun updateLangAttempt(attemptId: Id<Attempt>, newLang: String): Either<Unit, Throwable> =
        when (val updated = networkSource.updateAttemptLang(attemptId, newLang)) {
            is Either.First -> localSource.updateLangAttempt(attemptId, newLang)
            is Either.Second -> Either.second(updated.value)
        }

    override suspend fun updateCachedAttempt(attemptId: Id<Attempt>, update: AttemptProgressUpdate): Either<Unit, Throwable> =
        localSource.updateAttempt(attemptId, update)

    override suspend fun closeAttempt(attemptId: Id<Attempt>, closing: AttemptClosing): Either<AttemptClosing, Throwable> =
        when (val closed = networkSource.closeAttempt(attemptId, closing)) {
            is Either.First -> {
                // The result of the local close is ignored; success depends only on the network
                // having closed the attempt.
                localSource.closeAttempt(attemptId, closed.value)
                Either.first(closed.value)
            }
            is Either.Second -> Either.second(closed.value)
        }

    /**
     * Answers and retries go straight to the network and are never cached.
     */
    override suspend fun sendAnswer(attemptId: Id<Attempt>, answer: Answer): Either<Pair<Boolean, Correction>, Throwable> =
        networkSource.sendAnswer(attemptId, answer)

    override suspend fun retryAnswer(answer: Answer, correctionId: String): Either<Unit, Throwable> =
        networkSource.retryAnswer(answer, correctionId)

    /**
     * Yields null when the step is not training content. When the course is absent or the
     * following training is not available, it yields a LAST step with an empty id. For example,
     * with trainings [A, B(available)], course A gives B and course B gives LAST.
     */
    override suspend fun getNextStep(attemptId: Id<Attempt>, courseId: Id<Course>): Either<AttemptNextStep?, Throwable> =
        when (val nextSteps = networkSource.getNextSteps(attemptId)) {
            is Either.First -> Either.first(
                nextSteps.value.extractTrainings()?.let {
                    it.getNext(courseId)?.toAttemptNextStep() ?: AttemptNextStep("", AttemptNextStep.Type.LAST)
                }
            )
            is Either.Second -> Either.second(nextSteps.value)
        }

    /**
     * Any step type other than trainingContent yields null, which getNextStep passes on as a null
     * next step.
     */
    private fun ApiNextStep.extractTrainings() = takeIf { type == ApiNextStep.Type.trainingContent }?.trainings

    override suspend fun removeUnfinishedOfflineAttempts(courseId: String) = localSource.removeUnfinishedOfflineAttempts(courseId)
}

/** A record the store doesn't hold (null) as a failure. */
internal fun <A> Either<A?, Throwable>.orMissing(): Either<A, Throwable> = flatMap { it?.let(::Success) ?: Failure(NoSuchElementException()) }

/**
 * A null or unrecognised training type maps to OTHER.
 */
private fun toType(type: ApiNextStep.Training.Type?) = when (type) {
    ApiNextStep.Training.Type.course -> AttemptNextStep.Type.COURSE
    ApiNextStep.Training.Type.path -> AttemptNextStep.Type.PATH
    else -> AttemptNextStep.Type.OTHER
}

// next is the training that comes immediately after the given courseId, if it is available
internal fun List<ApiNextStep.Training>.getNext(courseId: Id<Course>): ApiNextStep.Training? {
    // Matches on the raw id string. The -1 from indexOfFirst, meaning no match, is turned into a
    // null result.
    val index = indexOfFirst { it._id == courseId.raw }.takeIf { it != -1 } ?: return null
    // getOrNull covers the last entry: with three trainings and the course at index 2,
    // getOrNull(3) gives null. A following training that is not available also gives null.
    return getOrNull(index + 1)?.takeIf { it.status == ApiNextStep.Training.Status.available }
}

/**
 * The training's _id is kept verbatim as the step id.
 */
internal fun ApiNextStep.Training.toAttemptNextStep() = AttemptNextStep(
    id = _id,
    type = toType(type),
)
