/*
 * Builds the correction view for a true/false question. It asks the question checker whether the
 * user's answer matches the correction, parses the description as rich text and pairs it with the
 * linked media id. It then picks an icon and colour for the answer.
 */
package com.m360.mobile.player.courseelements.ui.truefalse.correction.presenter

import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.course.core.entity.Correction
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.design.Colors
import com.m360.mobile.player.courseelements.core.interactor.QuestionChecker
import com.m360.mobile.player.courseelements.ui.description.QuestionDescriptionAndMedia
import com.m360.mobile.player.courseelements.ui.truefalse.correction.TrueFalseCorrectionUiModel
import com.m360.mobile.richtext.RichTextParser
import com.m360.mobile.util.ui.Drawables

class TrueFalseCorrectionUiModelMapper(private val questionChecker: QuestionChecker) {

    fun getCorrectionUiModel(
        question: CourseElement.Question.TrueFalse,
        userAnswer: Answer.Content.TrueFalse,
        correction: Correction.TrueFalse,
    ): TrueFalseCorrectionUiModel {
        val isCorrect = questionChecker.checkTrueFalse(
            userAnswer = userAnswer,
            correction = correction,
        )

        // The icon shows what the user picked: a check for true, a cross for false. Its colour
        // shows only correctness, so a false answer judged correct shows the cross in the
        // correct-answer colour.
        return TrueFalseCorrectionUiModel(
            question = question.question,
            questionDescriptionAndMedia = QuestionDescriptionAndMedia(
                description = RichTextParser().parse(question.description.orEmpty(), isEditable = true),
                linkedMediaId = question.linkedMediaId,
            ),
            answerIcon = Drawables.getRes(if (userAnswer.answer) "ic_check" else "ic_cross"),
            answerIconColor = if (isCorrect) Colors.correctAnswer else Colors.wrongAnswer,
        )
    }
}
