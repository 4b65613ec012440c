/*
 * Ui state of the validation queue: the tab enum, the states of the whole screen and the list of
 * each tab.
 */
package com.m360.mobile.validations.ui.list

import com.m360.mobile.design.ErrorUiModel

enum class Tab { PENDING, DONE }

sealed class ValidationsUiModel {
    data object Loading : ValidationsUiModel()
    /**
     * Shown by retry, in contrast to Loading, which is the initial state.
     */
    data object Reloading : ValidationsUiModel()
    data class Error(val error: ErrorUiModel) : ValidationsUiModel()
    data class Content(
        val pending: ValidationTabUiModel,
        val done: ValidationTabUiModel,
        val isRefreshing: Boolean,
        val activeTab: Tab,
    ) : ValidationsUiModel()

    /** One answer of the queue: the question, the learner, when it was sent. */
    data class ValidationQuestion(val id: String, val title: String, val description: String, val formattedDeadline: String)
}

sealed class ValidationTabUiModel {
    /**
     * Used when a tab has neither corrections nor assessments.
     */
    data object Empty : ValidationTabUiModel()
    data class Content(val questions: List<ValidationsUiModel.ValidationQuestion>) : ValidationTabUiModel()
}
