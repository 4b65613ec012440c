/*
 * Prepares a PlayerAttempt for online play. It first tries to reload an existing attempt after
 * forcing a Rustici refresh. If that fails, it creates a new attempt and starts a Rustici session
 * when the course calls for one. Both paths end in getAttempt, which loads the attempt, fetches
 * its course elements concurrently, maps them into a PlayerAttempt and requests corrections for
 * sent answers. Each step is chained with flatMapRight, so the first Failure skips the remaining
 * steps.
 */
package com.m360.mobile.player.courseplayer.core.interactor.online

import com.m360.mobile.attempt.core.boundary.AttemptRepository
import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.course.core.boundary.CorrectionRepository
import com.m360.mobile.course.core.boundary.CourseElementRepository
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.course.core.entity.CourseElementSummary
import com.m360.mobile.player.courseplayer.core.entity.PlayerAttempt
import com.m360.mobile.player.courseplayer.core.interactor.helper.PlayerAttemptStarter
import com.m360.mobile.player.courseplayer.core.interactor.helper.RusticiAttemptRefresher
import com.m360.mobile.player.courseplayer.data.mapper.toPlayerAttempt
import com.m360.mobile.rustici.core.interactor.RusticiAttemptStarter
import com.m360.mobile.rustici.core.interactor.RusticiCourseChecker
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import com.m360.mobile.util.combine
import com.m360.mobile.util.logFailure
import com.m360.mobile.util.toId
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal class OnlinePlayerAttemptStarter(
    private val rusticiAttemptRefresher: RusticiAttemptRefresher,
    private val rusticiAttemptStarter: RusticiAttemptStarter,
    private val rusticiCourseChecker: RusticiCourseChecker,
    private val attemptRepository: AttemptRepository,
    private val courseElementRepository: CourseElementRepository,
    private val correctionRepository: CorrectionRepository,
) : PlayerAttemptStarter {

    // Falls back to starting a new attempt when the existing one can't be loaded
    override suspend fun start(
        userId: Id<User>,
        attemptId: Id<Attempt>?,
        attemptContext: AttemptContext
    ): Either<PlayerAttempt, Throwable> =
        coroutineScope {
            // Any failure on the existing-attempt path switches to creating a new attempt, and
            // that failure's error is dropped. This covers a null id, a failed load, a failed
            // refresh or a failed reload.
            when (val existingAttempt = getExistingAttempt(attemptId)) {
                is Either.First -> Success(existingAttempt.value)
                is Either.Second -> startNewAttempt(attemptContext)
            }.logFailure()
        }

    // Loads the attempt, forces a Rustici refresh, then reloads the refreshed attempt
    private suspend fun getExistingAttempt(
        attemptId: Id<Attempt>?,
    ): Either<PlayerAttempt, Throwable> {
        // A null attemptId makes the !! throw, and the catch turns that into a Failure, which
        // sends start down the new-attempt path.
        val checkedAttemptId: Either<Id<Attempt>, Throwable> =
            try {
                Success(attemptId!!)
            } catch (e: Throwable) {
                Failure(e)
            }
        // The reload uses the id taken from the refresher's result, converted with toId, rather
        // than the id passed in.
        return checkedAttemptId
            .flatMapRight { getAttempt(it) }
            .flatMapRight { rusticiAttemptRefresher.forceAttemptRefresh(it) }
            .flatMapRight { getAttempt(it.id.toId()) }
    }

    /**
     * The Rustici course check runs before the legacy SCORM flag is looked at. A failed check
     * therefore fails this path even for a legacy SCORM attempt.
     */
    private suspend fun startNewAttempt(
        attemptContext: AttemptContext,
    ): Either<PlayerAttempt, Throwable> =
        attemptRepository.startAttempt(attemptContext)
            .flatMapRight { newAttempt ->
                checkRusticiCourse(attemptContext)
                    .map { Pair(newAttempt, it) }
            }
            .flatMapRight { (newAttempt, isRusticiCourse) ->
                if (newAttempt.isLegacyScorm || !isRusticiCourse) {
                    // Either condition is enough to skip Rustici. A legacy SCORM attempt on a
                    // Rustici course and a non-legacy attempt on a non-Rustici course both keep
                    // the attempt as created.
                    Success(newAttempt)
                } else {
                    startRusticiAttempt(attemptContext, newAttempt)
                }
            }.flatMapRight { attempt -> getAttempt(attempt.id) }

    /**
     * Duration.ZERO is the same second argument given to every repository and checker call in this
     * class.
     */
    private suspend fun checkRusticiCourse(attemptContext: AttemptContext): Either<Boolean, Throwable> =
        rusticiCourseChecker.execute(attemptContext.courseId, Duration.ZERO)

    /**
     * This turns the starter's Success or Failure response into an Either. On success, the attempt
     * returned by the starter is what continues, and its id is the one getAttempt reloads.
     */
    private suspend fun startRusticiAttempt(
        attemptContext: AttemptContext,
        newAttempt: Attempt,
    ): Either<Attempt, Throwable> =
        when (
            val response = rusticiAttemptStarter.execute(
                RusticiAttemptStarter.Request.FromNewlyCreatedAttempt(
                    attemptContext,
                    newAttempt,
                ),
            )
        ) {
            is RusticiAttemptStarter.Response.Success -> Success(response.attempt)
            is RusticiAttemptStarter.Response.Failure -> Failure(response.error)
        }

    /**
     * Elements are fetched only after the attempt loads, because their summaries come from
     * attempt.elements. The resulting map is passed to toPlayerAttempt.
     */
    private suspend fun getAttempt(attemptId: Id<Attempt>): Either<PlayerAttempt, Throwable> =
        attemptRepository.getAttempt(attemptId = attemptId, Duration.ZERO)
            .flatMapRight { attempt ->
                fetchCourseElements(attempt.elements)
                    .map { Pair(attempt, it) }
            }
            .mapRight { (apiAttempt, elementsById) ->
                val attempt = apiAttempt.toPlayerAttempt(elementsById)
                // The correction requests neither change nor fail the result, which is always the
                // mapped attempt.
                cacheCorrections(apiAttempt.answers, attempt)
                attempt
            }

    private suspend fun cacheCorrections(
        answers: List<Answer>,
        attempt: PlayerAttempt,
    ) {
        // coroutineScope waits for every coroutine launched inside it, so this returns only after
        // all correction requests have finished.
        coroutineScope { cacheCorrectionsInScope(attempt, answers, this) }
    }

    private fun cacheCorrectionsInScope(attempt: PlayerAttempt, answers: List<Answer>, scope: CoroutineScope) {
        // Only sent answers are used, and an answer is skipped when no element of the attempt has
        // its courseElementId. Two sent answers for the same element each launch their own
        // request.
        answers.filter { it.isSent }.forEach { answer ->
            val element = attempt.elements.firstOrNull { it.id == answer.courseElementId } ?: return@forEach
            // The boolean argument is true only for POLL elements. Each request runs in its own
            // coroutine, so the requests run concurrently.
            scope.launch { correctionRepository.getCorrection(element.id, element.type == CourseElement.Type.POLL, Duration.ZERO) }
        }
    }

    private suspend fun fetchCourseElements(
        elements: List<CourseElementSummary>,
    ): Either<Map<Id<CourseElement>, CourseElement>, Throwable> {
        return coroutineScope {
            // EXTERNAL_CONTENT elements are never fetched, so they have no entry in the map. Each
            // remaining element is fetched in its own async, and combine merges the list of
            // results into a single Either keyed by element id.
            elements
                .filter { it.type != CourseElement.Type.EXTERNAL_CONTENT }
                .map { async { fetchCourseElement(it) } }
                .awaitAll()
                .combine()
                .mapRight { elements -> elements.associateBy { it.id } }
        }
    }

    /**
     * Each fetch is one repository request keyed by the summary's type and id.
     */
    private suspend fun fetchCourseElement(
        elementSummary: CourseElementSummary,
    ): Either<CourseElement, Throwable> =
        courseElementRepository.getCourseElement(elementSummary.type, elementSummary.id, Duration.ZERO)
}
