/*
 * Judges an answer by the kind of its correction. An answer of a different kind is always wrong,
 * and an open-ended correction is never judged right.
 */
package com.m360.mobile.player.courseelements.core.interactor

import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.course.core.entity.Correction

/** Judges an answer against its question's correction, as the platform does. */
class QuestionChecker {

    /**
     * Multiple choices compare as sets, so order and repeats don't count. Order and linker answers
     * must match position by position. Each gap of the correction is checked against the answer at
     * its index, a missing one counting as null, and answers past the last gap are ignored.
     */
    fun check(answer: Answer.Content, correction: Correction): Boolean = when (correction) {
        is Correction.TrueFalse -> answer is Answer.Content.TrueFalse && checkTrueFalse(answer, correction)
        is Correction.FillTheGaps -> answer is Answer.Content.FillTheGaps &&
            correction.correction.withIndex().all { (index, gap) -> checkFillTheGap(answer.answer.getOrNull(index), gap) }
        is Correction.Area -> answer is Answer.Content.Area && checkArea(answer, correction)
        is Correction.MultipleChoices -> answer is Answer.Content.MultipleChoices && answer.answer.toSet() == correction.correction.toSet()
        is Correction.Order -> answer is Answer.Content.Order && answer.answer == correction.correction
        is Correction.Linker -> answer is Answer.Content.Linker && answer.answer == correction.correction
        is Correction.OpenEnded -> false
    }

    fun checkTrueFalse(userAnswer: Answer.Content.TrueFalse, correction: Correction.TrueFalse): Boolean =
        userAnswer.answer == correction.correction

    /** A gap without solution takes any text; otherwise case and surrounding spaces don't count. */
    fun checkFillTheGap(answer: String?, correction: Correction.FillTheGaps.Gap): Boolean =
        correction.solution == null || answer?.trim().equals(correction.solution.trim(), ignoreCase = true)

    /**
     * Edges count as inside, so (10, 4) hits a rectangle from (0, 0) to (10, 10). With no
     * rectangles, nothing hits.
     */
    fun checkArea(answer: Answer.Content.Area, correction: Correction.Area): Boolean = correction.correction.any {
        answer.answer.x in it.startX..it.endX && answer.answer.y in it.startY..it.endY
    }
}
