/*
 * Builds the correction view of a multiple-choice question by marking every choice, in question
 * order, as picked or not and colouring it from whether its index is in the correction and in the
 * learner's answer.
 */
package com.m360.mobile.player.courseelements.ui.multiplechoices.correction.presenter

import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.course.core.entity.Correction
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.correction.ui.ChoicesCorrectionUiModel
import com.m360.mobile.player.correction.ui.answerColor
import com.m360.mobile.player.correction.ui.toChoicesCorrection

/** Right choices in the right colour, wrongly picked ones in the wrong colour. */
class MultipleChoicesCorrectionUiModelMapper {
    fun getCorrectionUiModel(
        question: CourseElement.Question.MultipleChoices,
        userAnswer: Answer.Content.MultipleChoices,
        correction: Correction.MultipleChoices,
    ) = question.toChoicesCorrection(
        question.choices.mapIndexed { index, choice ->
            val isRight = index in correction.correction
            val isSelected = index in userAnswer.answer
            // A choice neither right nor picked gets no colour; e.g. correction [0, 2] and answer
            // [2, 3] colour 0 and 2 as right, 3 as wrong, and leave 1 plain.
            ChoicesCorrectionUiModel.Item(choice, isSelected, if (isSelected || isRight) answerColor(isRight) else null)
        }
    )
}
