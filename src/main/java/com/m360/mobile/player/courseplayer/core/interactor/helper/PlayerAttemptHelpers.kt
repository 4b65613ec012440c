/*
 * Declares the four steps the course player takes on an attempt (start or resume, save progress,
 * close, report time) so online and offline variants can be swapped behind the same calls. Each
 * returns an Either whose first side is the value and whose second side is the failure.
 */
package com.m360.mobile.player.courseplayer.core.interactor.helper

import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.player.courseplayer.core.entity.PlayerAttempt
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import kotlin.time.Duration

/** Resumes the given attempt or starts one for the context. */
interface PlayerAttemptStarter {
    suspend fun start(userId: Id<User>, attemptId: Id<Attempt>?, attemptContext: AttemptContext): Either<PlayerAttempt, Throwable>
}

/** Saves the element played last and the progress. */
interface PlayerAttemptUpdater {
    suspend fun update(attempt: PlayerAttempt): Either<Unit, Throwable>
}

/** Finishes the attempt and gives it back with its result. */
interface PlayerAttemptCloser {
    suspend fun close(attempt: PlayerAttempt): Either<PlayerAttempt, Throwable>
}

/** Reports the time spent on the attempt and tells where it stands. */
interface Heartbeater {
    suspend fun beat(attempt: PlayerAttempt): Either<Heartbeat, Throwable>
}

/**
 * What a beat returns: the total time spent, the attempt's status and an optional minimum
 * duration; the offline beater always gives OK and a null minDuration.
 */
data class Heartbeat(val spentTime: Duration, val status: Status, val minDuration: Duration?) {
    enum class Status { OK, MAX_DURATION_REACHED, IN_PROGRESS_ELSEWHERE, COMPLETED_ELSEWHERE }
}

class OfflineNotAllowedException : Exception("The course can't be played offline")
