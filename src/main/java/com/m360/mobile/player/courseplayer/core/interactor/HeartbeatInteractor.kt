/*
 * Sends one heartbeat for the attempt kept in the player repository and turns the reply into
 * either the spent time or an error; every error is critical. The Heartbeater makes the request,
 * and the RandomErrorPicker can answer before it.
 */
package com.m360.mobile.player.courseplayer.core.interactor

import com.m360.mobile.player.courseplayer.core.boundary.CoursePlayerRepository
import com.m360.mobile.player.courseplayer.core.entity.ErrorLevel
import com.m360.mobile.player.courseplayer.core.interactor.helper.Heartbeat
import com.m360.mobile.player.courseplayer.core.interactor.helper.Heartbeater
import com.m360.mobile.player.courseplayer.core.interactor.helper.RandomErrorPicker
import com.m360.mobile.util.Either
import kotlin.time.Duration

/** One heartbeat of the played attempt: the time spent on it, or why it can't be played on. */
class HeartbeatInteractor(
    private val coursePlayerRepository: CoursePlayerRepository,
    private val heartbeater: Heartbeater,
    private val randomErrorPicker: RandomErrorPicker,
) {
    enum class Error(val errorLevel: ErrorLevel) {
        MAX_DURATION_REACHED(ErrorLevel.CRITICAL),
        ATTEMPT_IN_PROGRESS_ELSEWHERE(ErrorLevel.CRITICAL),
        ATTEMPT_COMPLETED_ELSEWHERE(ErrorLevel.CRITICAL),
    }

    /** Null when no attempt is being played; a failed request keeps the known time. */
    suspend fun execute(): Either<Duration, Error>? {
        // An error from the picker wins over everything, even when no attempt is being played.
        randomErrorPicker.pick(Error.entries)?.let { return Either.second(it) }
        // An inactive attempt gets no heartbeat and also yields null.
        val attempt = coursePlayerRepository.attempt?.takeIf { it.isActive } ?: return null
        // A failed beat is not an error: the attempt's stored spentTime is returned, so the clock
        // keeps its last known value.
        val heartbeat = heartbeater.beat(attempt).getOrElse { return Either.first(attempt.spentTime) }
        // The when has no else branch, so every Heartbeat status must be mapped here or the code
        // won't compile.
        return when (heartbeat.status) {
            Heartbeat.Status.OK -> Either.first(heartbeat.spentTime)
            Heartbeat.Status.MAX_DURATION_REACHED -> Either.second(Error.MAX_DURATION_REACHED)
            Heartbeat.Status.IN_PROGRESS_ELSEWHERE -> Either.second(Error.ATTEMPT_IN_PROGRESS_ELSEWHERE)
            Heartbeat.Status.COMPLETED_ELSEWHERE -> Either.second(Error.ATTEMPT_COMPLETED_ELSEWHERE)
        }
    }
}
