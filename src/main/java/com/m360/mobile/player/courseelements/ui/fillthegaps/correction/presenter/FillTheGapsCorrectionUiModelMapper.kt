/*
 * Turns a fill-the-gaps question, the learner's answer and its correction into the correction
 * screen's UI model. getCorrectionUiModel parses the description into rich text and keys the
 * learner's answers by gap index. getCorrections then asks the injected QuestionChecker, gap by
 * gap, whether to reveal the expected solution. Both maps share gap indices, so the answer list
 * and the correction list must follow the same gap order.
 */
package com.m360.mobile.player.courseelements.ui.fillthegaps.correction.presenter

import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.course.core.entity.Correction
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.design.FillTheGaps
import com.m360.mobile.player.courseelements.core.interactor.QuestionChecker
import com.m360.mobile.player.courseelements.ui.description.QuestionDescriptionAndMedia
import com.m360.mobile.player.courseelements.ui.fillthegaps.correction.FillTheGapsCorrectionUiModel
import com.m360.mobile.richtext.RichTextParser

class FillTheGapsCorrectionUiModelMapper(private val questionChecker: QuestionChecker) {

    fun getCorrectionUiModel(
        question: CourseElement.Question.FillTheGaps,
        userAnswer: Answer.Content.FillTheGaps,
        correction: Correction.FillTheGaps,
    ): FillTheGapsCorrectionUiModel {
        return FillTheGapsCorrectionUiModel(
            questionText = question.question,
            questionDescriptionAndMedia = QuestionDescriptionAndMedia(
                description = RichTextParser().parse(question.description.orEmpty(), true),
                linkedMediaId = question.linkedMediaId
            ),
            fillTheGaps = FillTheGaps(
                htmlValue = question.htmlText,
                answers = userAnswer.answer.mapIndexed { index, s -> index to s }.toMap(),
                corrections = getCorrections(userAnswer, correction)
            )
        )
    }

    /**
     * Builds one entry per correction, not per answer, so the map size follows the correction
     * list; a gap with no answer at that index gets null from getOrNull and is still checked.
     */
    private fun getCorrections(userAnswer: Answer.Content.FillTheGaps, correction: Correction.FillTheGaps): Map<Int, String?> {
        return correction.correction.mapIndexed { index, fillTheGapCorrection ->
            val item = userAnswer.answer.getOrNull(index)
            // Null means no solution is shown: a solution is kept only when one exists and the
            // checker returns false, e.g. if it returns false for "cat" against "dog" at gap 1,
            // the entry is 1 to "dog".
            val solution =
                if (fillTheGapCorrection.solution == null || questionChecker.checkFillTheGap(item, fillTheGapCorrection)) {
                    null
                } else {
                    fillTheGapCorrection.solution
                }
            index to solution
        }.toMap()
    }
}
