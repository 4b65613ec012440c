/*
 * States of the true/false question screen: loading, an open question with separate true and false
 * check flags, an answered question with a result icon, or an error with placeholder content.
 */
package com.m360.mobile.player.courseelements.ui.truefalse.question

import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.player.courseelements.ui.description.QuestionDescriptionAndMedia

sealed class TrueFalseQuestionUiModel {
    object Loading : TrueFalseQuestionUiModel()

    data class Content(
        val text: String,
        val questionDescriptionAndMedia: QuestionDescriptionAndMedia,
        val isTrueChecked: Boolean,
        val isFalseChecked: Boolean,
    ) : TrueFalseQuestionUiModel()

    /**
     * Unlike Content, this state has no check flags and shows only the icon given as an Int.
     */
    data class AnsweredContent(
        val text: String,
        val questionDescriptionAndMedia: QuestionDescriptionAndMedia,
        val answerIcon: Int,
    ) : TrueFalseQuestionUiModel()

    data class Error(val placeholderContent: ErrorUiModel) : TrueFalseQuestionUiModel()
}
