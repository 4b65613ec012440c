/*
 * States an order question screen moves through: loading, an error placeholder, or content holding
 * the items in their current order along with whether the answer can still be changed.
 */
package com.m360.mobile.player.courseelements.ui.order.question

import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.player.courseelements.ui.description.QuestionDescriptionAndMedia

sealed class OrderQuestionUiModel {
    object Loading : OrderQuestionUiModel()

    data class Error(val placeholderContent: ErrorUiModel) : OrderQuestionUiModel()

    data class Content(
        val question: String,
        val questionDescriptionAndMedia: QuestionDescriptionAndMedia,
        val items: List<Item>,
        val canEditAnswer: Boolean,
    ) : OrderQuestionUiModel() {
        /**
         * Mirrors canEditAnswer, which the presenter clears when an answer is sent, so the button
         * turns off after sending.
         */
        val isSendButtonEnabled: Boolean get() = canEditAnswer

        /** [id] is the item's position in the question. */
        data class Item(val id: Int, val label: String, val description: String, val isValid: Boolean, val isAnimating: Boolean)
    }
}
