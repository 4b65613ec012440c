/*
 * Builds the read-only correction view of an open-ended question: the question text, its parsed
 * description with linked media, and the attachments taken from whichever answer type was sent.
 */
package com.m360.mobile.player.courseelements.ui.open.correction

import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.design.AttachmentUiModel
import com.m360.mobile.player.courseelements.ui.attachment.AttachmentUiModelMapper
import com.m360.mobile.player.courseelements.ui.description.QuestionDescriptionAndMedia
import com.m360.mobile.richtext.RichTextParser

/**
 * Correction state holding the question, its description with media and the sent files.
 */
data class OpenEndedCorrectionUiModel(
    val question: String,
    val questionDescriptionAndMedia: QuestionDescriptionAndMedia,
    val attachments: List<AttachmentUiModel>,
)

/** The question with the files the learner sent, read only. */
class OpenEndedCorrectionUiModelMapper(private val attachmentUiModelMapper: AttachmentUiModelMapper) {
    /**
     * An open answer gives all its files, a video pitch its one file, a screencast its file if it
     * has one, and any other answer none; each is mapped with canEditAnswer false, so none can be
     * changed here.
     */
    fun getCorrectionUiModel(question: CourseElement.Question, userAnswer: Answer.Content) = OpenEndedCorrectionUiModel(
        question = question.question,
        questionDescriptionAndMedia = QuestionDescriptionAndMedia(
            RichTextParser().parse(question.description.orEmpty(), true),
            question.linkedMediaId,
        ),
        attachments = when (userAnswer) {
            is Answer.Content.Open -> userAnswer.attachments
            is Answer.Content.VideoPitch -> listOf(userAnswer.attachment)
            is Answer.Content.Screencast -> listOfNotNull(userAnswer.attachment)
            else -> emptyList()
        }.map { attachmentUiModelMapper.map(it, false) },
    )
}
