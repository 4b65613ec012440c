/*
 * Merges locally cached offline attempts into a path's tracking so that work done without a
 * connection shows up in progress and unlocking. `update` runs three stages in a fixed order.
 * First it picks one offline attempt per course step for the current account user. Then it raises
 * step and path progress from those attempts. Last it recomputes step accessibility, which must
 * come after the merge because unlocking depends on the merged step results.
 */
package com.m360.mobile.path.core.interactor

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.attempt.core.boundary.AttemptRepository
import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.path.core.entity.PathSession
import com.m360.mobile.path.core.entity.PathTracking
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id
import com.m360.mobile.util.getOrNull
import com.m360.mobile.util.getOrThrow
import com.m360.mobile.util.toId

class PathTrackingOfflineUpdater(
    private val accountUserRepository: AccountRepository,
    private val attemptRepository: AttemptRepository,
) {

    suspend fun update(pathTracking: PathTracking, mandatoryReplay: Boolean): PathTracking {
        // getOrThrow means a failed account lookup aborts the whole update instead of returning
        // the unchanged tracking.
        val userId = accountUserRepository.getAccountUser().getOrThrow().id
        val sessionId = pathTracking.sessionId?.toId<PathSession>()
        val courseIds = pathTracking.stepTrackings
            .filter { it.step.type == Path.Step.Type.Course }
            .map { step -> step.step.id }
        // Course step ids are used as the map keys, matched against each attempt's raw courseId.
        return getMostRelevantOfflineAttempts(userId, sessionId, courseIds, mandatoryReplay)
            .let { attempts -> complementWith(pathTracking, attempts) }
            .let { complemented -> adjustAccessibility(complemented) }
    }

    /**
     * Latest offline attempt per course, preferring attempts made in the given session.
     * When a replay is mandatory, attempts outside that session are not used.
     */
    private suspend fun getMostRelevantOfflineAttempts(
        userId: Id<User>,
        sessionId: Id<PathSession>?,
        courseIds: List<String>,
        mandatoryReplay: Boolean,
    ): Map<String, Attempt?> = mutableMapOf<String, Attempt?>()
        .also { it ->
            courseIds.forEach { courseId ->
                val mostRelevantAttempt = attemptRepository.getCachedAttempts(userId)
                    .map { attempts -> attempts.filter { attempt -> attempt.context.courseId.raw == courseId } }
                    .map { attempts -> attempts.filter { attempt -> attempt.isOffline } }
                    .map { attempts ->
                        when (sessionId) {
                            // Without a session id, a mandatory replay leaves no attempt eligible,
                            // so the course gets a null entry.
                            null -> if (mandatoryReplay) null else attempts
                            else -> {
                                // Attempts from this session win. For example, if there are
                                // offline attempts from sessions A and B and sessionId is A, only
                                // A's attempts are ranked. If none come from A, all offline
                                // attempts are used, unless a replay is mandatory.
                                attempts
                                    .filter { attempt -> (attempt.context as? AttemptContext.Path)?.pathSessionId == sessionId.raw }
                                    .takeIf { it.isNotEmpty() }
                                    ?: attempts.let { if (mandatoryReplay) null else attempts }
                            }
                        }
                    }
                    .map { attempts -> attempts?.maxByOrNull(Attempt::modifiedAt) }
                // The cache is queried again for each course. A repository failure becomes a null
                // entry rather than an exception.
                it[courseId] = mostRelevantAttempt.getOrNull()
            }
        }

    /**
     * Courses with a null entry, and non-course steps, keep their tracking unchanged.
     */
    private fun complementWith(
        pathTracking: PathTracking,
        offlineAttempts: Map<String, Attempt?>,
    ): PathTracking {
        val tempStepTrackings =
            pathTracking.stepTrackings.map { tracking ->
                offlineAttempts[tracking.step.id]?.let { offlineAttempt ->
                    tracking.complementWith(offlineAttempt)
                } ?: tracking
            }
        // Path progress never goes down. With a stored progress of 40 and step progress of 100, 0
        // and 50, the average is 50, so 50 is kept. An empty step list averages to NaN, which
        // becomes 0, so the stored value stays.
        val progress =
            listOf(pathTracking.progress, tempStepTrackings.map { it.progress }.average().toInt())

        return pathTracking.copy(
            progress = progress.max(),
            stepTrackings = tempStepTrackings,
        )
    }

    /**
     * Only an attempt with strictly higher progress replaces the step. A mappable result marks the
     * step Completed, and any other result gives Unknown status with a null result.
     */
    private fun PathTracking.StepTracking.complementWith(
        offlineAttempt: Attempt,
    ): PathTracking.StepTracking =
        if (offlineAttempt.progress > progress) {
            val trackingResult = offlineAttempt.result?.toTrackingResult()
            copy(
                status = trackingResult?.let { PathTracking.Status.Completed }
                    ?: PathTracking.Status.Unknown,
                progress = offlineAttempt.progress,
                result = trackingResult,
            )
        } else {
            this
        }

    private fun adjustAccessibility(pathTracking: PathTracking): PathTracking =
        buildList {
            // A step's accessibility is decided before its own result joins the running flag. So
            // results Successful, Failed, Successful unlock Linearity steps one and two, but not
            // step three.
            var isFullySucceededSoFar = true
            pathTracking.stepTrackings.forEach { tracking ->
                val updatedStep = tracking.adjustAccessibility(isFullySucceededSoFar)
                isFullySucceededSoFar =
                    isFullySucceededSoFar && updatedStep.result == PathTracking.StepTracking.Result.Successful
                add(updatedStep)
            }
        }.let { steps -> pathTracking.copy(stepTrackings = steps) }

    private fun PathTracking.StepTracking.adjustAccessibility(isFullySucceededSoFar: Boolean): PathTracking.StepTracking =
        copy(
            accessibility =
                if (accessibility == PathTracking.Accessibility.Linearity && isFullySucceededSoFar) {
                    // Only Linearity steps are ever changed. Any other accessibility value is
                    // copied as is.
                    PathTracking.Accessibility.Accessible
                } else {
                    accessibility
                },
        )
}

/**
 * Results outside these three values map to null.
 */
private fun Attempt.Result.toTrackingResult(): PathTracking.StepTracking.Result? = when (this) {
    Attempt.Result.SUCCESS, Attempt.Result.OFFLINE_ATTEMPT_MODULE_SUCCESS -> PathTracking.StepTracking.Result.Successful
    Attempt.Result.FAILED -> PathTracking.StepTracking.Result.Failed
    else -> null
}
