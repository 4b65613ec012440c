/*
 * Decides the outcome of an attempt by scoring only its question and poll elements against a
 * minimum score. calculate pairs each such element with its first matching answer through
 * getAnswers. It computes integer percentages with and without manually corrected answers and
 * picks success, retry, failure or wait from them.
 */
package com.m360.mobile.player.courseplayer.core.interactor

import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.attempt.core.entity.Attempt.Result.FAILED
import com.m360.mobile.attempt.core.entity.Attempt.Result.OFFLINE_ATTEMPT_MODULE_SUCCESS
import com.m360.mobile.attempt.core.entity.Attempt.Result.RETRY
import com.m360.mobile.attempt.core.entity.Attempt.Result.WAIT
import com.m360.mobile.course.core.entity.CourseElement.Type.POLL
import com.m360.mobile.course.core.entity.CourseElement.Type.QUESTION
import com.m360.mobile.course.core.entity.CourseElementSummary

class AttemptResultCalculator {
    /**
     * Success is checked first, so a minScore of 0 always succeeds; RETRY or FAILED only when the
     * score stays below minScore even with every manually corrected answer counted as right;
     * otherwise WAIT.
     */
    fun calculate(attempt: Attempt, minScore: Double): Attempt.Result {
        val questions = attempt.elements.filter { it.type in listOf(QUESTION, POLL) }
        // This also keeps questionsSize above zero for the divisions below.
        if (questions.isEmpty()) {
            return OFFLINE_ATTEMPT_MODULE_SUCCESS
        }

        val answers = getAnswers(attempt, questions)
        val questionsSize = questions.size
        val numberOfRightAnswers = answers
            .filter { it.isCorrect == true }
            .size
        val numberOfManuallyCorrectedAnswers = answers.count { it.isManuallyCorrected }

        // Integer division truncates: 2 right of 3 gives 66.
        val attemptScore = numberOfRightAnswers * 100 / questionsSize
        // Example: 3 questions, 1 right, 1 manually corrected gives 33 and 66, so minScore 60
        // yields WAIT.
        val attemptScoreWithManuallyCorrected = (
            numberOfRightAnswers + numberOfManuallyCorrectedAnswers
            ) * 100 / questionsSize

        val scoreReached = (minScore == 0.0) || (attemptScore >= minScore)
        val blockPrematureExit = attempt.options.blockPrematureExit
        val belowMinScore = attemptScoreWithManuallyCorrected < minScore

        return when {
            scoreReached -> OFFLINE_ATTEMPT_MODULE_SUCCESS
            belowMinScore && !blockPrematureExit -> RETRY
            belowMinScore && blockPrematureExit -> FAILED
            else -> WAIT
        }
    }

    /**
     * Unanswered elements are skipped, so fewer answers than questions lower the score.
     */
    private fun getAnswers(attempt: Attempt, questions: List<CourseElementSummary>) = mutableListOf<Answer>().let {
        questions.forEach { question ->
            val answer = attempt.answers.firstOrNull { answer -> answer.courseElementId == question.id }
            answer?.let { found -> it.add(found) }
        }
        it
    }
}
