/*
 * Each call reads the attempt from the player repository and the cached answers keyed by element.
 * It beats for an active attempt, resolves the request to an index, then either records the newly
 * shown element or, at or past endIndex, closes the attempt. The resulting attempt is written back
 * to the repository before the response is built, so later calls and other interactors see it.
 * PlayerAttempt's index helpers throw CantGetNextContentException for elements that can't be
 * reached yet, which becomes a Failure.
 */
package com.m360.mobile.player.courseplayer.core.interactor

import com.m360.mobile.achievements.core.interactor.helper.UpdateAchievementHelper
import com.m360.mobile.attempt.core.boundary.AttemptRepository
import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.course.core.boundary.CorrectionRepository
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.courseplayer.core.boundary.CoursePlayerRepository
import com.m360.mobile.player.courseplayer.core.boundary.PlayerAnalytics
import com.m360.mobile.player.courseplayer.core.entity.CantGetNextContentException
import com.m360.mobile.player.courseplayer.core.entity.CoursePlayerStep
import com.m360.mobile.player.courseplayer.core.entity.CoursePlayerStep.QuestionState
import com.m360.mobile.player.courseplayer.core.entity.PlayerAttempt
import com.m360.mobile.player.courseplayer.core.interactor.helper.Heartbeat
import com.m360.mobile.player.courseplayer.core.interactor.helper.Heartbeater
import com.m360.mobile.player.courseplayer.core.interactor.helper.PlayerAttemptCloser
import com.m360.mobile.player.courseplayer.core.interactor.helper.PlayerAttemptUpdater
import com.m360.mobile.player.courseplayer.core.interactor.helper.RandomErrorPicker
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.getOrNull
import com.m360.mobile.util.toId
import kotlin.time.Duration

/**
 * Moves the played attempt to the element asked for (or its end, which closes it), after the
 * heartbeat tells the attempt may still be played here, and gives the steps the player shows.
 */
class LoadCoursePlayerInteractor(
    private val coursePlayerRepository: CoursePlayerRepository,
    private val correctionRepository: CorrectionRepository,
    private val attemptRepository: AttemptRepository,
    private val updater: PlayerAttemptUpdater,
    private val closer: PlayerAttemptCloser,
    private val achievementHelper: UpdateAchievementHelper,
    private val heartbeater: Heartbeater,
    private val randomErrorPicker: RandomErrorPicker,
    private val playerAnalytics: PlayerAnalytics,
) {
    /**
     * Each request picks how the target index is found: Start from the cached answers and
     * progress, Chosen and Next from a named element, End from the end, and QuestionAnswered from
     * the element just answered.
     */
    sealed class Request {
        data class Start(val externalContentPlatform: String?) : Request()
        data class Chosen(val elementId: String) : Request()
        data class QuestionAnswered(val elementId: String) : Request()
        data class Next(val elementId: String) : Request()
        data object End : Request()
    }

    /**
     * Every response other than Success leaves the repository's attempt as it was, since the only
     * write comes after all early returns.
     */
    sealed class Response {
        data object AttemptCompletedElsewhere : Response()
        data object AttemptInProgressElsewhere : Response()
        data object MaxDurationReached : Response()
        data class MinDurationNotReached(val minDuration: Duration) : Response()
        data object MissingAnswer : Response()
        data object MissingContent : Response()
        data class Failure(val error: Throwable) : Response()
        data class Success(
            val courseId: Id<Course>,
            val attemptId: Id<Attempt>,
            val pathSessionId: String?,
            val spentTime: Duration,
            val progress: Int,
            val steps: List<CoursePlayerStep>,
            val activeStepIndex: Int,
            val inProgressStepIndex: Int?,
            val isActive: Boolean,
            val isCompleted: Boolean,
            val isSocialActionsEnabled: Boolean,
        ) : Response()
    }

    suspend fun execute(request: Request): Response {
        // A response from the picker ends the call before any state is read.
        randomErrorPicker.pick(listOf(Response.MissingContent, Response.AttemptInProgressElsewhere))?.let { return it }
        var attempt = coursePlayerRepository.attempt ?: return Response.MissingContent
        // A missing cached attempt means no answers rather than a failure.
        val answers = attemptRepository.getCachedAttempt(attempt.id.toId()).getOrNull()?.answers.orEmpty().associateBy { it.courseElementId }
        // A failed beat gives null and the move goes on; an inactive attempt skips the beat.
        val heartbeat = if (attempt.isActive) heartbeater.beat(attempt).getOrNull() else null
        when (heartbeat?.status) {
            Heartbeat.Status.COMPLETED_ELSEWHERE -> return Response.AttemptCompletedElsewhere
            Heartbeat.Status.IN_PROGRESS_ELSEWHERE -> return Response.AttemptInProgressElsewhere
            Heartbeat.Status.MAX_DURATION_REACHED -> return Response.MaxDurationReached
            else -> Unit
        }
        return try {
            val index = when (request) {
                is Request.Start -> attempt.getStartCourseElementIndex(answers, attempt.progress)
                is Request.Chosen -> attempt.getChosenCourseElementIndex(answers, request.elementId, attempt.progress)
                is Request.Next -> attempt.getNextCourseElementIndex(answers, request.elementId, attempt.progress)
                is Request.End -> attempt.getEndIndex(answers, attempt.progress)
                is Request.QuestionAnswered -> {
                    // The answer must already be cached; otherwise MissingAnswer is returned and
                    // nothing is stored.
                    if (answers[Id(request.elementId)] == null) return Response.MissingAnswer
                    attempt.getElementIndex(request.elementId)
                }
            }
            // An index at or past endIndex means the end of the attempt, which closes it only
            // while it is active.
            if (attempt.isActive && index < attempt.endIndex) {
                val updated = attempt.updateAttemptForNewShownElement(index)
                // updater runs only when showing the element changes the attempt, so reopening the
                // current element writes nothing.
                if (updated != attempt) {
                    updater.update(updated)
                    attempt = updated
                }
            } else if (attempt.isActive) {
                // The minimum comes from this call's heartbeat, so without a beat closing isn't
                // blocked. For example, a minDuration of 10 min with a spentTime of 7 min returns
                // MinDurationNotReached(10 min), and the attempt stays open.
                val minDuration = heartbeat?.minDuration
                if (minDuration != null && heartbeat.spentTime < minDuration) return Response.MinDurationNotReached(minDuration)
                // If closing fails, Failure is returned and the repository keeps the unclosed
                // attempt.
                attempt = closer.close(attempt).getOrElse { return Response.Failure(it) }
                // Achievements and the finish event are reported only after a successful close.
                attempt.achievements.forEach(achievementHelper::onAchievementUpdated)
                playerAnalytics.onFinishTraining(attempt.context)
            }
            coursePlayerRepository.attempt = attempt
            attempt.toResponse(answers, index)
        } catch (e: CantGetNextContentException) {
            // Wrapped in IllegalStateException, so callers reach the original exception only
            // through its cause.
            Response.Failure(IllegalStateException(e))
        }
    }

    private fun PlayerAttempt.toResponse(answers: Map<Id<CourseElement>, Answer>, index: Int): Response.Success {
        // Steps after the last accessible index are neither accessible nor completed.
        val lastAccessibleIndex = getLastAccessibleElementIndex(answers, progress)
        // The attempt counts as completed when its endIndex passes the accessibility check, which
        // throws otherwise.
        val isCompleted = runCatching { checkIndexAccessible(answers, endIndex, progress) }.isSuccess
        // inProgressStepIndex is endIndex once the attempt is completed, and the last accessible
        // index before that; activeStepIndex is the index just resolved, which can itself be
        // endIndex.
        return Response.Success(
            courseId = context.courseId,
            attemptId = id.toId(),
            pathSessionId = (context as? AttemptContext.Path)?.pathSessionId,
            spentTime = spentTime,
            progress = progress,
            steps = elements.mapIndexed { i, element ->
                CoursePlayerStep(
                    courseElement = element,
                    isAccessible = i <= lastAccessibleIndex,
                    isCompleted = i <= lastAccessibleIndex && hasCompletedElement(element, answers, progress),
                    questionState = questionState(element, answers[element.id]),
                )
            },
            activeStepIndex = index,
            inProgressStepIndex = if (isCompleted) endIndex else lastAccessibleIndex,
            isActive = isActive,
            isCompleted = isCompleted,
            isSocialActionsEnabled = isSocialActionsEnabled,
        )
    }

    /**
     * Order matters: a missing or unsent answer is checked first, and hidden corrections before
     * the poll check, so a sent poll with corrections off is CORRECTION_HIDDEN.
     */
    private fun PlayerAttempt.questionState(element: CourseElement, answer: Answer?): QuestionState? = when {
        element !is CourseElement.Question -> null
        answer?.isSent != true -> if (isActive) QuestionState.UNANSWERED else QuestionState.UNANSWERABLE
        !isCorrectionsEnabled -> QuestionState.CORRECTION_HIDDEN
        element.type == CourseElement.Type.POLL -> QuestionState.NOT_CORRECTABLE
        // A sent, correctable answer whose isCorrect is null falls through to WAITING_CORRECTION.
        answer.isCorrect == true -> QuestionState.CORRECT
        answer.isCorrect == false -> QuestionState.WRONG
        else -> QuestionState.WAITING_CORRECTION
    }
}
