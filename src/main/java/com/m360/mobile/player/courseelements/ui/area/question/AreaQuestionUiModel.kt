/*
 * The states of an area question screen: loading, an error placeholder, or content with the image
 * and the learner's point.
 */
package com.m360.mobile.player.courseelements.ui.area.question

import com.m360.mobile.design.AreaImageUiModel
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.player.courseelements.ui.description.QuestionDescriptionAndMedia

sealed class AreaQuestionUiModel {
    data object Loading : AreaQuestionUiModel()

    data class Error(val placeholderContent: ErrorUiModel) : AreaQuestionUiModel()

    data class Content(
        val question: String,
        val questionDescriptionAndMedia: QuestionDescriptionAndMedia,
        val image: AreaImageUiModel,
        val canEditAnswer: Boolean,
    ) : AreaQuestionUiModel() {
        /**
         * Sending needs an editable answer and a tapped point.
         */
        val isSendEnabled: Boolean get() = canEditAnswer && image.answer != null
    }
}
