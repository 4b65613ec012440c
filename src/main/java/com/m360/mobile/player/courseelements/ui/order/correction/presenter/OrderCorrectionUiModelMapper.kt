/*
 * Builds the correction view of an ordering question: it walks the learner's order, colours each
 * item by whether it matches the correction at that position, and for a wrong item adds the text
 * of the one expected there.
 */
package com.m360.mobile.player.courseelements.ui.order.correction.presenter

import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.course.core.entity.Correction
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.correction.ui.ChoicesCorrectionUiModel
import com.m360.mobile.player.correction.ui.answerColor
import com.m360.mobile.player.correction.ui.toChoicesCorrection
import com.m360.mobile.player.courseelements.core.interactor.QuestionChecker

/** The items in the learner's order; an item out of place shows the one expected there. */
class OrderCorrectionUiModelMapper(private val questionChecker: QuestionChecker) {
    fun getCorrectionUiModel(
        question: CourseElement.Question.Order,
        userAnswer: Answer.Content.Order,
        correction: Correction.Order,
    ): ChoicesCorrectionUiModel {
        // When the checker accepts the whole answer, every item is coloured right even where
        // positions differ from the correction.
        val isCorrect = questionChecker.check(userAnswer, correction)
        return question.toChoicesCorrection(
            userAnswer.answer.mapIndexed { position, item ->
                val expected = correction.correction.getOrNull(position)
                val isRight = isCorrect || item == expected
                // Example: answer [1, 0], correction [0, 1], check false: position 0 shows item 1
                // as wrong with item 0 expected. An expected index missing from the correction or
                // the items gives no hint.
                ChoicesCorrectionUiModel.Item(
                    question.items[item], true, answerColor(isRight), expected?.takeUnless { isRight }?.let(question.items::getOrNull),
                )
            }
        )
    }
}
