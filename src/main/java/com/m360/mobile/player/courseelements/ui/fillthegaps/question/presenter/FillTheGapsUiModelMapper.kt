/*
 * Builds the fill the gaps screen model from a question, with its description parsed as rich text
 * and no corrections shown while answering.
 */
package com.m360.mobile.player.courseelements.ui.fillthegaps.question.presenter

import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.design.FillTheGaps
import com.m360.mobile.player.courseelements.ui.description.QuestionDescriptionAndMedia
import com.m360.mobile.player.courseelements.ui.fillthegaps.question.FillTheGapsQuestionUiModel
import com.m360.mobile.richtext.RichTextParser

/** The text with its gaps filled with the stored answer, if any. */
class FillTheGapsUiModelMapper {
    /**
     * The stored list becomes a map by position, the shape the presenter edits: ["a", "", "c"]
     * gives {0: "a", 1: "", 2: "c"}, and no answer gives no entries.
     */
    fun map(question: CourseElement.Question.FillTheGaps, answer: Answer.Content.FillTheGaps?, canEditAnswer: Boolean) =
        FillTheGapsQuestionUiModel.Content(
            question = question.question,
            questionDescriptionAndMedia = QuestionDescriptionAndMedia(
                RichTextParser().parse(question.description.orEmpty(), true),
                question.linkedMediaId,
            ),
            fillTheGaps = FillTheGaps(
                htmlValue = question.htmlText,
                answers = answer?.answer.orEmpty().withIndex().associate { it.index to it.value },
                corrections = emptyMap(),
            ),
            canEditAnswer = canEditAnswer,
        )
}
