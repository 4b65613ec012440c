/*
 * Finds one question of the attempt held by the course player repository, together with its sent
 * answer from the cached attempt and its correction, for the correction screen. Every missing
 * piece ends in the same CORRECTION_MISSING failure, so the caller cannot tell which lookup
 * failed.
 */
package com.m360.mobile.player.courseelements.core.interactor

import com.m360.mobile.attempt.core.boundary.AttemptRepository
import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.course.core.boundary.CorrectionRepository
import com.m360.mobile.course.core.entity.Correction
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.courseplayer.core.boundary.CoursePlayerRepository
import com.m360.mobile.player.courseplayer.core.entity.ErrorLevel
import com.m360.mobile.player.courseplayer.core.entity.PlayerAttempt
import com.m360.mobile.player.courseplayer.core.interactor.helper.RandomErrorPicker
import com.m360.mobile.util.Id
import com.m360.mobile.util.getOrNull
import kotlin.time.Duration

/**
 * A question of the attempt being played with the learner's sent answer and, unless the question
 * is open-ended (corrected by a person), its correction.
 */
class GetCorrectionInteractor(
    private val coursePlayerRepository: CoursePlayerRepository,
    private val correctionRepository: CorrectionRepository,
    private val attemptRepository: AttemptRepository,
    private val randomErrorPicker: RandomErrorPicker,
) {
    sealed class Response {
        data class Success(
            val question: CourseElement.Question,
            val answer: Answer,
            val correction: Correction?,
            val attempt: PlayerAttempt,
        ) : Response()

        data class Failure(val error: Error) : Response()
    }

    enum class Error(val errorLevel: ErrorLevel) { CORRECTION_MISSING(ErrorLevel.MAJOR) }

    suspend fun execute(courseElementId: Id<CourseElement>): Response {
        // When the picker returns an error, that error is reported before any lookup is made.
        randomErrorPicker.pick(Error.entries)?.let { return Response.Failure(it) }
        val missing = Response.Failure(Error.CORRECTION_MISSING)
        val playerAttempt = coursePlayerRepository.attempt ?: return missing
        // An element that is not a question counts as missing, the same as an unknown id.
        val question = playerAttempt.elements.firstOrNull { it.id == courseElementId } as? CourseElement.Question ?: return missing
        // Only an answer already sent counts, so a question whose answer is not yet sent gives the
        // missing error.
        val answer = attemptRepository.getCachedAttempt(Id(playerAttempt.id)).getOrNull()
            ?.answers?.firstOrNull { it.courseElementId == courseElementId && it.isSent } ?: return missing
        // Open-ended questions skip the lookup and succeed with a null correction. For any other
        // question, a failed lookup fails the whole call. Whether the question is a poll is passed
        // on to the repository.
        val correction = if (question.isOpenEnded) {
            null
        } else {
            correctionRepository.getCorrection(courseElementId, question.isPoll(), Duration.INFINITE).getOrNull() ?: return missing
        }
        return Response.Success(question, answer, correction, playerAttempt)
    }
}
