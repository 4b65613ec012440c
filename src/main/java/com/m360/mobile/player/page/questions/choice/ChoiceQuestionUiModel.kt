/*
 * Defines the page's choice-question states and converts both the question's and the correction's
 * models into them, so one view shows either. Question choices keep their ids and editability;
 * correction choices are numbered by position, locked and coloured.
 */
package com.m360.mobile.player.page.questions.choice

import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.design.M360Color
import com.m360.mobile.player.correction.ui.CorrectionUiModel
import com.m360.mobile.player.courseelements.ui.multiplechoices.question.MultipleChoicesQuestionUiModel

/** A choice question of a page: its choices to pick, or once answered, their correction. */
sealed class ChoiceQuestionUiModel {
    object Loading : ChoiceQuestionUiModel()

    data class Error(val placeholderContent: ErrorUiModel) : ChoiceQuestionUiModel()

    data class Content(val choices: List<Choice>, val isSubmitButtonVisible: Boolean) : ChoiceQuestionUiModel() {
        /** [color] is set in a correction only. */
        data class Choice(val id: Int, val text: String, val isSelected: Boolean, val isEnabled: Boolean, val color: M360Color? = null)
    }
}

/**
 * Each choice is enabled only while the answer can be edited; the submit button follows
 * isSendButtonEnabled.
 */
internal fun MultipleChoicesQuestionUiModel.mapToChoiceQuestionUiModel(): ChoiceQuestionUiModel = when (this) {
    MultipleChoicesQuestionUiModel.Loading -> ChoiceQuestionUiModel.Loading
    is MultipleChoicesQuestionUiModel.Error -> ChoiceQuestionUiModel.Error(placeholderContent)
    is MultipleChoicesQuestionUiModel.Content -> ChoiceQuestionUiModel.Content(
        choices.map { ChoiceQuestionUiModel.Content.Choice(it.id, it.text, it.isSelected, canEditAnswer) },
        isSendButtonEnabled,
    )
}

/**
 * Correction choices use their list index as id, are never enabled and hide the submit button; a
 * correction of any other content gives no choices.
 */
internal fun CorrectionUiModel.mapToChoiceQuestionUiModel(): ChoiceQuestionUiModel = when (this) {
    CorrectionUiModel.Loading -> ChoiceQuestionUiModel.Loading
    is CorrectionUiModel.Error -> ChoiceQuestionUiModel.Error(placeholderContent)
    is CorrectionUiModel.Content.Choices -> ChoiceQuestionUiModel.Content(
        correction.items.mapIndexed { index, item -> ChoiceQuestionUiModel.Content.Choice(index, item.text, item.isSelected, false, item.color) },
        false,
    )
    is CorrectionUiModel.Content -> ChoiceQuestionUiModel.Content(emptyList(), false)
}

/**
 * Converts back to the question's choice, dropping isEnabled and color.
 */
internal fun ChoiceQuestionUiModel.Content.Choice.mapToChoice() = MultipleChoicesQuestionUiModel.Content.Choice(id, text, isSelected)
