/*
 * Fetches the account user, asks the starter to start or resume an attempt for that user, and on
 * success stores the attempt in the player repository, beats once for an active attempt and
 * reports the launch. Any failure, from the account or from the starter, collapses to
 * OFFLINE_NOT_ALLOWED or UNKNOWN.
 */
package com.m360.mobile.player.courseplayer.core.interactor

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.player.courseplayer.core.boundary.CoursePlayerRepository
import com.m360.mobile.player.courseplayer.core.boundary.PlayerAnalytics
import com.m360.mobile.player.courseplayer.core.entity.ErrorLevel
import com.m360.mobile.player.courseplayer.core.entity.PlayerAttempt
import com.m360.mobile.player.courseplayer.core.interactor.helper.Heartbeater
import com.m360.mobile.player.courseplayer.core.interactor.helper.OfflineNotAllowedException
import com.m360.mobile.player.courseplayer.core.interactor.helper.PlayerAttemptStarter
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id

/** Starts or resumes the attempt the player plays, and keeps it in the player's repository. */
class StartCoursePlayerInteractor(
    private val starter: PlayerAttemptStarter,
    private val accountRepository: AccountRepository,
    private val playerRepository: CoursePlayerRepository,
    private val heartbeater: Heartbeater,
    private val playerAnalytics: PlayerAnalytics,
) {
    data class Request(val attemptId: Id<Attempt>?, val attemptContext: AttemptContext)

    sealed class Response {
        data class Success(val playerAttempt: PlayerAttempt) : Response()
        data class Failure(val error: Error) : Response()
    }

    /**
     * Only OfflineNotAllowedException maps to the critical error; any other failure becomes the
     * major UNKNOWN.
     */
    enum class Error(val errorLevel: ErrorLevel) { OFFLINE_NOT_ALLOWED(ErrorLevel.CRITICAL), UNKNOWN(ErrorLevel.MAJOR) }

    suspend fun execute(request: Request): Response {
        // An account error skips the starter and takes the same failure path as a failed start.
        val result = when (val user = accountRepository.getAccountUser()) {
            is Either.First -> starter.start(user.value.id, request.attemptId, request.attemptContext)
            is Either.Second -> Either.second(user.value)
        }
        return when (result) {
            is Either.First -> {
                val attempt = result.value
                // The attempt is stored before the heartbeat, and the beat's result is not
                // checked, so a failed or refused beat still returns Success.
                playerRepository.attempt = attempt
                if (attempt.isActive) heartbeater.beat(attempt)
                playerAnalytics.onLearnLaunchCourse(attempt.progress, attempt.elements.size, attempt.context)
                Response.Success(attempt)
            }
            is Either.Second -> Response.Failure(if (result.value is OfflineNotAllowedException) Error.OFFLINE_NOT_ALLOWED else Error.UNKNOWN)
        }
    }
}
