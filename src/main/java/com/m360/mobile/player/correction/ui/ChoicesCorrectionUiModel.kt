package com.m360.mobile.player.correction.ui

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.design.Colors
import com.m360.mobile.design.M360Color
import com.m360.mobile.player.courseelements.ui.description.QuestionDescriptionAndMedia
import com.m360.mobile.richtext.RichTextParser

/**
 * The correction of a question answered with a list of items (choices, ordered items, links):
 * each item coloured right or wrong (no colour when neither picked nor expected), with what was
 * expected in its place when wrong.
 */
data class ChoicesCorrectionUiModel(
    val question: String,
    val questionDescriptionAndMedia: QuestionDescriptionAndMedia,
    val items: List<Item>,
) {
    data class Item(val text: String, val isSelected: Boolean, val color: M360Color?, val expected: String? = null)
}

/**
 * A null description is parsed as empty text, so the model always holds a description object
 * alongside the linked media id.
 */
internal fun CourseElement.Question.toChoicesCorrection(items: List<ChoicesCorrectionUiModel.Item>) = ChoicesCorrectionUiModel(
    question = question,
    questionDescriptionAndMedia = QuestionDescriptionAndMedia(RichTextParser().parse(description.orEmpty(), true), linkedMediaId),
    items = items,
)

internal fun answerColor(isRight: Boolean) = if (isRight) Colors.correctAnswer else Colors.wrongAnswer
