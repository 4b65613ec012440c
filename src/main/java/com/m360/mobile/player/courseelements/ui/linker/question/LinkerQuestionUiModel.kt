/*
 * UI states of a linking question: loading, an error placeholder, or content whose selection
 * holds, for each left item, the index of the chosen right item.
 */
package com.m360.mobile.player.courseelements.ui.linker.question

import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.player.courseelements.ui.description.QuestionDescriptionAndMedia

sealed class LinkerQuestionUiModel {
    data object Loading : LinkerQuestionUiModel()

    data class Error(val placeholderContent: ErrorUiModel) : LinkerQuestionUiModel()

    /** Each left item with the index of the right item chosen for it, null until chosen. */
    data class Content(
        val question: String,
        val questionDescriptionAndMedia: QuestionDescriptionAndMedia,
        val leftItems: List<String>,
        val rightItems: List<String>,
        val selection: List<Int?>,
        val canEditAnswer: Boolean,
    ) : LinkerQuestionUiModel() {
        /**
         * Sending needs an editable answer with every left item linked; e.g. selection [1, null]
         * keeps it disabled, [1, 0] enables it.
         */
        val isSendEnabled: Boolean get() = canEditAnswer && selection.none { it == null }
    }
}
