/*
 * UI states of an open question: loading, an error placeholder, Unavailable showing only the
 * question when it can't be answered, or content with the answer text, author portrait,
 * attachments and the flags that enable sending, typing and uploading.
 */
package com.m360.mobile.player.courseelements.ui.open.question

import com.m360.mobile.design.AttachmentUiModel
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.player.courseelements.ui.description.QuestionDescriptionAndMedia
import com.m360.mobile.util.ui.Image

sealed class OpenQuestionUiModel {
    data object Loading : OpenQuestionUiModel()

    data class Error(val placeholderContent: ErrorUiModel) : OpenQuestionUiModel()

    data class Unavailable(
        val question: String,
        val questionDescriptionAndMedia: QuestionDescriptionAndMedia,
    ) : OpenQuestionUiModel()

    /**
     * answerAttachments also lists files still uploading or whose upload failed, after the
     * uploaded ones.
     */
    data class Content(
        val question: String,
        val questionDescriptionAndMedia: QuestionDescriptionAndMedia,
        val answerText: String?,
        val authorImage: Image?,
        val answerAttachments: List<AttachmentUiModel>,
        val canEditAnswer: Boolean,
        val isSendAnswerEnabled: Boolean,
        val isTextInputEnabled: Boolean,
        val isFileUploadEnabled: Boolean,
    ) : OpenQuestionUiModel()
}
