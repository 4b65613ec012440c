/*
 * Builds the correction screen model for an area question from the question, the learner's answer
 * and the correction. It combines the title, the parsed rich-text description and an image model.
 * The image model holds the loaded picture, the tapped point and every correct rectangle. The
 * point's colour depends on QuestionChecker, while the rectangles always use the correct-answer
 * colour.
 */
package com.m360.mobile.player.courseelements.ui.area.correction.presenter

import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.course.core.entity.Correction
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.design.AreaImageUiModel
import com.m360.mobile.design.Colors
import com.m360.mobile.media.core.boundary.MediaContentRepository
import com.m360.mobile.player.courseelements.core.interactor.QuestionChecker
import com.m360.mobile.player.courseelements.ui.area.image.MediaAreaImage
import com.m360.mobile.player.courseelements.ui.area.image.toMedia
import com.m360.mobile.player.courseelements.ui.description.QuestionDescriptionAndMedia
import com.m360.mobile.richtext.RichTextParser

class AreaCorrectionUiModelMapper(
    private val questionChecker: QuestionChecker,
    private val mediaContentRepository: MediaContentRepository
) {

    /**
     * A null description is parsed as an empty string rather than left out, and the image width
     * and height are taken straight from the question.
     */
    fun getCorrectionUiModel(
        question: CourseElement.Question.Area,
        userAnswer: Answer.Content.Area,
        correction: Correction.Area
    ): AreaCorrectionUiModel {
        return AreaCorrectionUiModel(
            title = question.question,
            descriptionAndMedia = QuestionDescriptionAndMedia(
                description = RichTextParser().parse(question.description.orEmpty(), true),
                linkedMediaId = question.linkedMediaId
            ),
            image = AreaImageUiModel(
                image = mapAreaImage(question),
                width = question.image.width,
                height = question.image.height,
                answer = mapAnswer(userAnswer, correction),
                corrections = mapCorrections(correction.correction),
            ),
        )
    }

    /**
     * Turns the question image into a Media with toMedia and asks the repository for its content,
     * which MediaAreaImage loads into the view later.
     */
    private fun mapAreaImage(question: CourseElement.Question.Area) = MediaAreaImage(
        mediaContentRepository.getMediaContent(question.image.toMedia())
    )

    /**
     * Coordinates pass through unchanged. The point uses the user-answer colour when checkArea
     * accepts the answer and the wrong-answer colour otherwise.
     */
    private fun mapAnswer(answer: Answer.Content.Area, correction: Correction.Area) =
        AreaImageUiModel.Answer(
            point = AreaImageUiModel.Answer.Point(x = answer.answer.x, y = answer.answer.y),
            color = if (questionChecker.checkArea(answer, correction))
                Colors.userAnswer
            else
                Colors.wrongAnswer
        )

    /**
     * Start corners become left/top and end corners become right/bottom, so an empty list yields
     * no highlighted rectangles.
     */
    private fun mapCorrections(corrections: List<Correction.Area.Rect>) = corrections.map {
        AreaImageUiModel.Correction(
            rect = AreaImageUiModel.Correction.Rect(
                left = it.startX,
                top = it.startY,
                right = it.endX,
                bottom = it.endY
            ),
            color = Colors.correctAnswer,
        )
    }

}
