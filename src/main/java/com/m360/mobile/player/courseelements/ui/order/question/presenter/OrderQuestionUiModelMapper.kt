/*
 * Turns an order question into display content by parsing its description as rich text and
 * building one item per answer string. Each item keeps its position in the source list as its id.
 * The items are then shuffled, so they start in a random order. Labels are renumbered from 1 after
 * the shuffle, so labels follow display position while ids still give the original order.
 */
package com.m360.mobile.player.courseelements.ui.order.question.presenter

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.courseelements.ui.description.QuestionDescriptionAndMedia
import com.m360.mobile.player.courseelements.ui.order.question.OrderQuestionUiModel
import com.m360.mobile.richtext.RichTextParser

internal class OrderQuestionUiModelMapper {

    private val richTextParser = RichTextParser()

    /**
     * Example: items ["a","b","c"] shuffled to [c,a,b] give ids 2,0,1 with labels "1","2","3",
     * each with isValid equal to canEditAnswer.
     */
    fun map(courseElement: CourseElement.Question.Order, canEditAnswer: Boolean) = OrderQuestionUiModel.Content(
        question = courseElement.question,
        questionDescriptionAndMedia = QuestionDescriptionAndMedia(
            description = richTextParser.parse(courseElement.description.orEmpty(), true),
            linkedMediaId = courseElement.linkedMediaId,
        ),
        items = mapItems(courseElement.items, canEditAnswer),
        canEditAnswer = canEditAnswer,
    )

    // Items keep their original index as id, then get relabelled after shuffling
    private fun mapItems(choices: List<String>, canEditAnswer: Boolean) =
        choices.mapIndexed { index, answerId ->
            OrderQuestionUiModel.Content.Item(
                id = index,
                label = (index + 1).toString(),
                description = answerId,
                isValid = canEditAnswer,
                isAnimating = false
            )
        }.shuffled().mapIndexed { index, item ->
            item.copy(label = (index + 1).toString())
        }
}
