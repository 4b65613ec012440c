/*
 * Defines the states of a video pitch question screen: loading, an error placeholder, a read-only
 * question with no recording, or the full content with answer controls.
 */
package com.m360.mobile.player.courseelements.ui.videopitch.question

import com.m360.mobile.design.AttachmentUiModel
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.player.courseelements.ui.description.QuestionDescriptionAndMedia

sealed class VideoPitchQuestionUiModel {
    object Loading : VideoPitchQuestionUiModel()

    data class Error(
        val placeholderContent: ErrorUiModel,
    ) : VideoPitchQuestionUiModel()

    data class Unavailable(
        val question: String,
        val questionDescriptionAndMedia: QuestionDescriptionAndMedia,
    ) : VideoPitchQuestionUiModel()

    /**
     * The defaults fit a question with no answer yet: recording is offered and sending is not.
     * canEditAnswer has no default, so every caller must set it.
     */
    data class Content(
        val question: String,
        val questionDescriptionAndMedia: QuestionDescriptionAndMedia,
        val isSendAnswerAvailable: Boolean = false,
        val isRecordButtonsAvailable: Boolean = true,
        val recordError: String? = null,
        val attachmentUiModel: AttachmentUiModel? = null,
        val canEditAnswer: Boolean,
    ) : VideoPitchQuestionUiModel()
}
