/*
 * Models the three states of a screencast question screen: loading, an error carrying placeholder
 * content, or content holding the question, its description and media, placeholder content and an
 * optional attachment.
 */
package com.m360.mobile.player.courseelements.ui.screencast.question

import com.m360.mobile.design.AttachmentUiModel
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.player.courseelements.ui.description.QuestionDescriptionAndMedia
import com.m360.mobile.util.Id

internal sealed class ScreencastQuestionUiModel {

    object Loading : ScreencastQuestionUiModel()

    data class Error(val placeholderContent: ErrorUiModel) : ScreencastQuestionUiModel()

    /**
     * linkedMediaId is repeated inside questionDescriptionAndMedia; the mapper fills both from the
     * same element.
     */
    data class Content(
        val question: String,
        val questionDescriptionAndMedia: QuestionDescriptionAndMedia,
        val linkedMediaId: Id<Media>?,
        val placeholderContent: ErrorUiModel,
        val attachment: AttachmentUiModel?,
    ) : ScreencastQuestionUiModel()
}
