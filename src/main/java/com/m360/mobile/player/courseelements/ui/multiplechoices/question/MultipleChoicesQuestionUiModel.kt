/*
 * UI states of a multiple-choice question: loading, an error placeholder, or content listing the
 * choices with their selection, whether only one may be selected and whether the answer can still
 * be edited.
 */
package com.m360.mobile.player.courseelements.ui.multiplechoices.question

import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.player.courseelements.ui.description.QuestionDescriptionAndMedia

sealed class MultipleChoicesQuestionUiModel {
    object Loading : MultipleChoicesQuestionUiModel()

    data class Error(val placeholderContent: ErrorUiModel) : MultipleChoicesQuestionUiModel()

    data class Content(
        val question: String,
        val questionDescriptionAndMedia: QuestionDescriptionAndMedia,
        val choices: List<Choice>,
        val isSingleSelection: Boolean,
        val canEditAnswer: Boolean,
    ) : MultipleChoicesQuestionUiModel() {
        /**
         * Sending needs an editable answer with at least one choice selected.
         */
        val isSendButtonEnabled: Boolean get() = canEditAnswer && choices.any { it.isSelected }

        /** [id] is the choice's position in the question. */
        data class Choice(val id: Int, val text: String, val isSelected: Boolean)
    }
}
