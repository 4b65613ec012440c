/*
 * Online versions of the attempt steps delegate to the platform. Progress and closing go through
 * the attempt repository, and each beat goes to the heartbeat API with a session id generated once
 * for the process. The returned spent time is copied into the player's repository.
 */
package com.m360.mobile.player.courseplayer.core.interactor.online

import com.m360.mobile.attempt.core.boundary.AttemptRepository
import com.m360.mobile.attempt.core.entity.AttemptClosing
import com.m360.mobile.attempt.core.entity.AttemptProgressUpdate
import com.m360.mobile.attempt.data.api.HeartbeatApi
import com.m360.mobile.player.courseplayer.core.boundary.CoursePlayerRepository
import com.m360.mobile.player.courseplayer.core.entity.PlayerAttempt
import com.m360.mobile.player.courseplayer.core.interactor.helper.Heartbeat
import com.m360.mobile.player.courseplayer.core.interactor.helper.Heartbeater
import com.m360.mobile.player.courseplayer.core.interactor.helper.PlayerAttemptCloser
import com.m360.mobile.player.courseplayer.core.interactor.helper.PlayerAttemptUpdater
import com.m360.mobile.player.courseplayer.data.mapper.toEntity
import com.m360.mobile.util.Either
import com.m360.mobile.util.randomUuid
import com.m360.mobile.util.toId

/**
 * Sends the last played element and the progress to the platform; lastPlayedElementId must be set,
 * as the !! throws otherwise.
 */
class OnlinePlayerAttemptUpdater(private val attemptRepository: AttemptRepository) : PlayerAttemptUpdater {
    override suspend fun update(attempt: PlayerAttempt): Either<Unit, Throwable> =
        attemptRepository.updateAttempt(attempt.id.toId(), AttemptProgressUpdate(attempt.lastPlayedElementId!!.toId(), attempt.progress))
}

/** The platform judges the attempt and gives its result. */
class OnlinePlayerAttemptCloser(private val attemptRepository: AttemptRepository) : PlayerAttemptCloser {
    /**
     * Sends no result so that the platform computes it; the response must carry one, since the !!
     * throws on null. Achievements are taken from the response.
     */
    override suspend fun close(attempt: PlayerAttempt): Either<PlayerAttempt, Throwable> =
        attemptRepository.closeAttempt(attempt.id.toId(), AttemptClosing(isFinished = true, result = null, progress = 100))
            .map { attempt.copy(result = it.result!!.toEntity(), isFinished = true, progress = 100, achievements = it.achievements) }
}

/** This device's playing session, so the platform tells an attempt played on another device. */
private val sessionId = randomUuid()

class OnlineHeartbeater(
    private val heartbeatApi: HeartbeatApi,
    private val coursePlayerRepository: CoursePlayerRepository,
) : Heartbeater {
    // The API's Either is returned as is; on success its spent time is first written to the
    // repository's current attempt, if there is one.
    override suspend fun beat(attempt: PlayerAttempt): Either<Heartbeat, Throwable> =
        heartbeatApi.sendHeartbeat(attempt.id.toId(), sessionId)
            .onFirst { coursePlayerRepository.attempt = coursePlayerRepository.attempt?.copy(spentTime = it.spentTime) }
}
