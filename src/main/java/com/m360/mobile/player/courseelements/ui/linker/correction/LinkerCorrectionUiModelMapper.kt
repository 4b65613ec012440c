/*
 * Builds a linker correction as one choice item per left item, pairing the learner's link with the
 * correct one at the same position.
 */
package com.m360.mobile.player.courseelements.ui.linker.correction

import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.course.core.entity.Correction
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.correction.ui.ChoicesCorrectionUiModel
import com.m360.mobile.player.correction.ui.answerColor
import com.m360.mobile.player.correction.ui.toChoicesCorrection

/** Each left item with the right item the learner linked to it; a wrong link shows the expected one. */
class LinkerCorrectionUiModelMapper {
    fun getCorrectionUiModel(
        question: CourseElement.Question.Linker,
        userAnswer: Answer.Content.Linker,
        correction: Correction.Linker,
    ) = question.toChoicesCorrection(
        question.items.first.mapIndexed { index, left ->
            val linked = userAnswer.answer.getOrNull(index)
            val expected = correction.correction.getOrNull(index)
            // Links are indices into the right items and show empty when missing or out of range.
            // The color compares the link with the expected one, so two missing ones count as
            // right. The expected item shows only when it differs from the link.
            ChoicesCorrectionUiModel.Item(
                "$left → ${linked?.let(question.items.second::getOrNull).orEmpty()}", true, answerColor(linked == expected),
                expected?.takeUnless { it == linked }?.let(question.items.second::getOrNull),
            )
        }
    )
}
