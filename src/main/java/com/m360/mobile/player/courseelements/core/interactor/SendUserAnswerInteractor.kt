/*
 * Sends one answer according to the element's mode. A retry goes straight to the attempt
 * repository, while the other modes judge the answer and then keep it with its verdict through the
 * save interactor.
 */
package com.m360.mobile.player.courseelements.core.interactor

import com.m360.mobile.attempt.core.boundary.AttemptRepository
import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.course.core.boundary.CorrectionRepository
import com.m360.mobile.course.core.entity.Correction
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import kotlin.time.Duration

/**
 * Online, the platform judges the answer and returns its correction; offline, the stored
 * correction judges it. Either way the answer is kept in the stored attempt. Gives whether it is
 * right (null when it can't be told).
 */
class SendUserAnswerInteractor(
    private val attemptRepository: AttemptRepository,
    private val correctionRepository: CorrectionRepository,
    private val saveUserAnswer: SaveUserAnswerInteractor,
    private val questionChecker: QuestionChecker,
    private val isOffline: Boolean,
) {
    data class Request(
        val element: Id<CourseElement>,
        val answer: Answer.Content,
        val mode: CourseElementContract.Mode,
    )

    suspend fun execute(request: Request): Either<Boolean?, Throwable> {
        val answer = Answer(request.element, request.answer, isSent = true, isCorrect = null, isManuallyCorrected = false)
        val mode = request.mode
        /**
         * A retry is neither judged nor kept, and its success always gives null.
         */
        if (mode is CourseElementContract.Mode.Retry) return attemptRepository.retryAnswer(answer, mode.correctionId).map { null }
        /**
         * The viewer mode has no attempt, so nothing is sent in it.
         */
        val attemptId = mode.attemptId ?: return Failure(IllegalStateException("No attempt"))
        val isCorrect = if (isOffline) {
            // A missing or unreadable stored correction gives null rather than a failure.
            correctionRepository.getCorrection(request.element, false, Duration.INFINITE)
                .fold({ questionChecker.check(request.answer, it) }, { null })
        } else {
            // The reply pairs a verdict with the correction, which is stored so the offline branch
            // can judge later. An open-ended correction drops the verdict to null. A failed send
            // returns before anything is kept.
            when (val sent = attemptRepository.sendAnswer(attemptId, answer)) {
                is Either.First -> sent.value.first.takeUnless { sent.value.second is Correction.OpenEnded }
                    .also { correctionRepository.storeCorrection(sent.value.second) }
                is Either.Second -> return sent
            }
        }
        /**
         * The save's result is ignored, so failing to keep the answer doesn't change what is
         * returned.
         */
        saveUserAnswer.execute(answer.copy(isCorrect = isCorrect))
        return Success(isCorrect)
    }
}
