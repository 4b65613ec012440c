/*
 * Models the fill-the-gaps question screen as loading, an error with placeholder content, or
 * content holding the question, its description and media, the gaps and whether answers can still
 * be edited.
 */
package com.m360.mobile.player.courseelements.ui.fillthegaps.question

import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.design.FillTheGaps
import com.m360.mobile.player.courseelements.ui.description.QuestionDescriptionAndMedia

sealed class FillTheGapsQuestionUiModel {
    object Loading : FillTheGapsQuestionUiModel()

    data class Error(val placeholderContent: ErrorUiModel) : FillTheGapsQuestionUiModel()

    data class Content(
        val question: String,
        val questionDescriptionAndMedia: QuestionDescriptionAndMedia,
        val fillTheGaps: FillTheGaps,
        val canEditAnswer: Boolean,
    ) : FillTheGapsQuestionUiModel()
}
