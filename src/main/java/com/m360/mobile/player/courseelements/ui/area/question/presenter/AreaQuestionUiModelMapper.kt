/*
 * Turns an area question into its screen model and sets the learner's point on it. The image is
 * read from the media content repository and sized by the question's own width and height, and
 * points keep the coordinates they were given.
 */
package com.m360.mobile.player.courseelements.ui.area.question.presenter

import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.design.AreaImageUiModel
import com.m360.mobile.design.Colors
import com.m360.mobile.media.core.boundary.MediaContentRepository
import com.m360.mobile.player.courseelements.ui.area.image.MediaAreaImage
import com.m360.mobile.player.courseelements.ui.area.image.toMedia
import com.m360.mobile.player.courseelements.ui.area.question.AreaQuestionUiModel
import com.m360.mobile.player.courseelements.ui.description.QuestionDescriptionAndMedia
import com.m360.mobile.richtext.RichTextParser

class AreaQuestionUiModelMapper(private val mediaContentRepository: MediaContentRepository) {

    /**
     * No corrections show while answering. A missing description parses as empty text, and a null
     * answer leaves no point.
     */
    fun map(question: CourseElement.Question.Area, answer: Answer.Content.Area.Point?, canEditAnswer: Boolean) =
        AreaQuestionUiModel.Content(
            question = question.question,
            questionDescriptionAndMedia = QuestionDescriptionAndMedia(
                RichTextParser().parse(question.description.orEmpty(), isEditable = true),
                question.linkedMediaId,
            ),
            image = AreaImageUiModel(
                image = MediaAreaImage(mediaContentRepository.getMediaContent(question.image.toMedia())),
                width = question.image.width,
                height = question.image.height,
                answer = answer?.let { AreaImageUiModel.Answer(AreaImageUiModel.Answer.Point(it.x, it.y), Colors.userAnswer) },
                corrections = emptyList(),
            ),
            canEditAnswer = canEditAnswer,
        )

    /**
     * Replaces any earlier point, so the image holds at most one answer; the size and corrections
     * stay as they were.
     */
    fun withAnswer(content: AreaQuestionUiModel.Content, x: Float, y: Float) = content.copy(
        image = content.image.copy(answer = AreaImageUiModel.Answer(AreaImageUiModel.Answer.Point(x, y), Colors.userAnswer)),
    )
}
