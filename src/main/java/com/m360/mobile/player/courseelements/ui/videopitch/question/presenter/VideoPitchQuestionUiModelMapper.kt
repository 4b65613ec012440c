/*
 * Turns a video pitch course element and the learner's saved answer into the state the screen
 * shows. When open questions may be answered or the attempt is a retry, it builds editable
 * Content. Otherwise it returns Unavailable, which has the same question text and parsed
 * description.
 */
package com.m360.mobile.player.courseelements.ui.videopitch.question.presenter

import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.courseelements.ui.attachment.AttachmentUiModelMapper
import com.m360.mobile.player.courseelements.ui.description.QuestionDescriptionAndMedia
import com.m360.mobile.player.courseelements.ui.videopitch.question.VideoPitchQuestionUiModel
import com.m360.mobile.richtext.RichTextParser

class VideoPitchQuestionUiModelMapper(
    private val attachmentUiModelMapper: AttachmentUiModelMapper,
) {
    private val richTextParser = RichTextParser()

    fun map(
        courseElement: CourseElement.Question.VideoPitch,
        userAnswer: Answer?,
        canEditAnswer: Boolean,
        answerOpenQuestions: Boolean,
        isRetry: Boolean,
    ): VideoPitchQuestionUiModel {
        // Either flag alone unlocks the answer controls. canEditAnswer is used only in the Content
        // branch.
        return if (answerOpenQuestions || isRetry) {
            val questionDescriptionAndMedia = QuestionDescriptionAndMedia(
                description = richTextParser.parse(courseElement.description.orEmpty(), isEditable = true),
                linkedMediaId = courseElement.linkedMediaId,
            )
            // A null answer, or one whose content is not a video pitch, gives no attachment.
            val attachment = (userAnswer?.content as? Answer.Content.VideoPitch)?.attachment
            // With an attachment, recording is hidden and sending needs canEditAnswer. For
            // example, an attachment with canEditAnswer false shows neither the record nor the
            // send button.
            VideoPitchQuestionUiModel.Content(
                question = courseElement.question,
                questionDescriptionAndMedia = questionDescriptionAndMedia,
                isSendAnswerAvailable = attachment != null && canEditAnswer,
                isRecordButtonsAvailable = attachment == null,
                attachmentUiModel = attachment?.let { attachmentUiModelMapper.map(attachment, canEditAnswer) },
                canEditAnswer = canEditAnswer,
            )
        } else {
            // The description is parsed the same way as in the Content branch, so both states show
            // the same text.
            VideoPitchQuestionUiModel.Unavailable(
                question = courseElement.question,
                questionDescriptionAndMedia = QuestionDescriptionAndMedia(
                    description = richTextParser.parse(courseElement.description.orEmpty(), isEditable = true),
                    linkedMediaId = courseElement.linkedMediaId,
                ),
            )
        }
    }
}
