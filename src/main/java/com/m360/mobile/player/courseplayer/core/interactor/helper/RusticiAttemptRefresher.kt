/*
 * For Rustici courses, asks the platform to refresh the attempt and reads it back; any other
 * course keeps its attempt as given.
 */
package com.m360.mobile.player.courseplayer.core.interactor.helper

import com.m360.mobile.attempt.core.boundary.AttemptRepository
import com.m360.mobile.player.courseplayer.core.entity.PlayerAttempt
import com.m360.mobile.player.courseplayer.data.mapper.toPlayerAttempt
import com.m360.mobile.rustici.core.interactor.RusticiCourseChecker
import com.m360.mobile.rustici.data.OnlineRusticiRepository
import com.m360.mobile.util.Either
import com.m360.mobile.util.Success
import com.m360.mobile.util.getOrDefault
import com.m360.mobile.util.toId
import kotlin.time.Duration

/** A Rustici course's progress is kept by the platform: its attempt is read again from it. */
class RusticiAttemptRefresher(
    private val rusticiCourseChecker: RusticiCourseChecker,
    private val onlineRusticiRepository: OnlineRusticiRepository,
    private val attemptRepository: AttemptRepository,
) {
    suspend fun forceAttemptRefresh(attempt: PlayerAttempt): Either<PlayerAttempt, Throwable> {
        // A failed check counts as not Rustici, so the attempt is returned unchanged rather than
        // failing.
        if (!rusticiCourseChecker.execute(attempt.context.courseId, Duration.ZERO).getOrDefault(false)) return Success(attempt)
        // Each step runs only if the previous one succeeded; the re-read passes Duration.ZERO and
        // reuses the elements already loaded, keyed by id.
        return onlineRusticiRepository.refreshAttempt(attempt.id)
            .flatMap { attemptRepository.getAttempt(attempt.id.toId(), Duration.ZERO) }
            .map { it.toPlayerAttempt(attempt.elements.associateBy { element -> element.id }) }
    }
}
