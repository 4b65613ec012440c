/*
 * Maps an open question and the presenter's current answer fields into UI states. Content lists
 * uploaded attachments first, then pending and failed uploads, and derives the send, text and
 * upload flags from those fields and the question's open mode.
 */
package com.m360.mobile.player.courseelements.ui.open.question.presenter

import com.m360.mobile.attempt.core.entity.Attachment
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.course.core.entity.CourseElement.Question.Open.OpenMode
import com.m360.mobile.design.AttachmentUiModel
import com.m360.mobile.player.courseelements.ui.attachment.AttachmentUiModelMapper
import com.m360.mobile.player.courseelements.ui.description.QuestionDescriptionAndMedia
import com.m360.mobile.player.courseelements.ui.open.question.OpenQuestionUiModel
import com.m360.mobile.richtext.RichTextParser
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id
import com.m360.mobile.user.ui.image.UserImageFactory

/**
 * Each pending upload becomes an attachment whose id is its path, uploading while its error is
 * null. Sending needs editing allowed, no entry in uploads, and non-blank text or at least one
 * attachment; e.g. blank text with one uploaded file is enough. TEXT mode disables uploading,
 * MEDIAS mode disables typing, other modes allow both.
 */
class OpenQuestionUiModelMapper(
    private val attachmentUiModelMapper: AttachmentUiModelMapper,
    private val userImageFactory: UserImageFactory,
) {
    /**
     * One parser serves every description this mapper builds.
     */
    private val richTextParser = RichTextParser()

    /**
     * Unavailable keeps only the question and its description with media.
     */
    fun mapUnavailable(element: CourseElement.Question.Open) =
        OpenQuestionUiModel.Unavailable(element.question, element.descriptionAndMedia())

    /** [uploads] are the files being uploaded (null) or whose upload failed (its error), by file path. */
    fun mapContent(
        element: CourseElement.Question.Open,
        authorId: Id<User>?,
        text: String,
        attachments: List<Attachment>,
        uploads: Map<String, String?>,
        canEditAnswer: Boolean,
    ) = OpenQuestionUiModel.Content(
        question = element.question,
        questionDescriptionAndMedia = element.descriptionAndMedia(),
        answerText = text,
        authorImage = authorId?.let(userImageFactory::getPortrait),
        answerAttachments = attachments.map { attachmentUiModelMapper.map(it, canEditAnswer) } +
            uploads.map { (path, error) -> AttachmentUiModel(id = path, isUploading = error == null, uploadError = error) },
        canEditAnswer = canEditAnswer,
        isSendAnswerEnabled = canEditAnswer && uploads.isEmpty() && (text.isNotBlank() || attachments.isNotEmpty()),
        isTextInputEnabled = element.openMode != OpenMode.MEDIAS,
        isFileUploadEnabled = element.openMode != OpenMode.TEXT,
    )

    /**
     * The description is parsed as editable rich text, with null treated as empty.
     */
    private fun CourseElement.Question.Open.descriptionAndMedia() =
        QuestionDescriptionAndMedia(richTextParser.parse(description.orEmpty(), isEditable = true), linkedMediaId)
}
