/*
 * Offline versions of the attempt steps, working only on the attempt cached on the device. Saving
 * writes progress to the cache; closing scores the cached attempt locally, stores it finished and
 * schedules a sync; each beat adds time to the cached attempt and copies the new total into the
 * player's repository. Closing and beating read the cache first, so a missing cached attempt fails
 * them.
 */
package com.m360.mobile.player.courseplayer.core.interactor.offline

import com.m360.mobile.attempt.core.boundary.AttemptRepository
import com.m360.mobile.attempt.core.entity.AttemptProgressUpdate
import com.m360.mobile.offline.sync.service.SyncOfflineAttemptsJobServiceScheduler
import com.m360.mobile.player.courseplayer.core.boundary.CoursePlayerRepository
import com.m360.mobile.player.courseplayer.core.entity.PlayerAttempt
import com.m360.mobile.player.courseplayer.core.interactor.AttemptResultCalculator
import com.m360.mobile.player.courseplayer.core.interactor.helper.Heartbeat
import com.m360.mobile.player.courseplayer.core.interactor.helper.Heartbeater
import com.m360.mobile.player.courseplayer.core.interactor.helper.PlayerAttemptCloser
import com.m360.mobile.player.courseplayer.core.interactor.helper.PlayerAttemptUpdater
import com.m360.mobile.player.courseplayer.data.mapper.toEntity
import com.m360.mobile.util.Either
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.toId

/** Offline, the progress is kept on the device until the attempts are synchronised. */
class OfflinePlayerAttemptUpdater(private val attemptRepository: AttemptRepository) : PlayerAttemptUpdater {
    /**
     * lastPlayedElementId must be set before saving; the !! throws otherwise.
     */
    override suspend fun update(attempt: PlayerAttempt): Either<Unit, Throwable> =
        attemptRepository.updateCachedAttempt(attempt.id.toId(), AttemptProgressUpdate(attempt.lastPlayedElementId!!.toId(), attempt.progress))
}

/** Judges the stored attempt on the device, then asks for the attempts' synchronisation. */
class OfflinePlayerAttemptCloser(
    private val attemptRepository: AttemptRepository,
    private val attemptResultCalculator: AttemptResultCalculator,
    private val syncOfflineAttemptsScheduler: SyncOfflineAttemptsJobServiceScheduler,
) : PlayerAttemptCloser {
    override suspend fun close(attempt: PlayerAttempt): Either<PlayerAttempt, Throwable> =
        attemptRepository.getCachedAttempt(attempt.id.toId()).flatMap { stored ->
            val result = attemptResultCalculator.calculate(stored, stored.options.scoreThreshold)
            // The stored copy is marked finished at 100% with the current time as completion, and
            // its result is scored with the attempt's own score threshold.
            attemptRepository.storeAttempt(stored.copy(result = result, isFinished = true, progress = 100, completedAt = Timestamp.now()))
                .map {
                    // The sync is scheduled only after the store succeeded, so it never runs for
                    // an unsaved closing.
                    syncOfflineAttemptsScheduler.schedule()
                    // The caller gets its own attempt back, not the stored one, with the result
                    // mapped to the player's entity.
                    attempt.copy(result = result.toEntity(), isFinished = true, progress = 100)
                }
        }
}

/** Offline, the time spent is logged on the stored attempt; there are no limits to check. */
class OfflineHeartbeater(
    private val attemptRepository: AttemptRepository,
    private val coursePlayerRepository: CoursePlayerRepository,
) : Heartbeater {
    override suspend fun beat(attempt: PlayerAttempt): Either<Heartbeat, Throwable> =
        attemptRepository.getCachedAttempt(attempt.id.toId()).flatMap { stored ->
            val updated = stored.updateAttemptWithNewHeartbeat()
            attemptRepository.storeAttempt(updated).map {
                // Keeps the repository's current attempt showing the new total; nothing changes
                // when it holds no attempt.
                coursePlayerRepository.attempt = coursePlayerRepository.attempt?.copy(spentTime = updated.globalTime)
                // No limits are checked offline, so the status is always OK.
                Heartbeat(updated.globalTime, Heartbeat.Status.OK, null)
            }
        }
}
