/*
 * Builds on AnswerQuestionPresenter, which loads the element, calls mapContent and sends answers.
 * The mapper turns the element and any stored answer into content, onChoiceSelectionChanged
 * toggles a choice and saves the new selection as an unsent answer, and onSendAnswer locks editing
 * and sends. Saves are chained through the inherited saving job so they run in the order of the
 * changes.
 */
package com.m360.mobile.player.courseelements.ui.multiplechoices.question.presenter

import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.player.courseelements.core.interactor.GetCourseElementInteractor
import com.m360.mobile.player.courseelements.core.interactor.SaveUserAnswerInteractor
import com.m360.mobile.player.courseelements.core.interactor.SendUserAnswerInteractor
import com.m360.mobile.player.courseelements.ui.AnswerQuestionPresenter
import com.m360.mobile.player.courseelements.ui.CourseElementErrorViewMapper
import com.m360.mobile.player.courseelements.ui.multiplechoices.question.MultipleChoicesQuestionUiModel
import com.m360.mobile.player.courseplayer.core.boundary.PlayerAnalytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Each change of the selection is kept as an unsent answer until the learner sends it. */
class MultipleChoicesQuestionPresenter(
    uiScope: CoroutineScope,
    getCourseElement: GetCourseElementInteractor,
    private val uiModelMapper: MultipleChoicesQuestionUiModelMapper,
    errorMapper: CourseElementErrorViewMapper,
    private val saveAnswer: SaveUserAnswerInteractor,
    sendAnswer: SendUserAnswerInteractor,
    analytics: PlayerAnalytics,
) : AnswerQuestionPresenter<MultipleChoicesQuestionUiModel>(
    uiScope, getCourseElement, errorMapper, sendAnswer, analytics, MultipleChoicesQuestionUiModel.Loading,
) {
    /**
     * The stored answer pre-fills the selection whether or not it was sent; content of another
     * type counts as no answer.
     */
    override suspend fun mapContent(response: GetCourseElementInteractor.Response.Success) = uiModelMapper.map(
        response.courseElement as CourseElement.Question.MultipleChoices,
        response.userAnswer?.content as? Answer.Content.MultipleChoices,
        response.canEditAnswer,
    )

    override fun mapError(placeholder: ErrorUiModel) = MultipleChoicesQuestionUiModel.Error(placeholder)

    fun onChoiceSelectionChanged(choice: MultipleChoicesQuestionUiModel.Content.Choice) {
        val content = uiModel.value as? MultipleChoicesQuestionUiModel.Content ?: return
        if (!content.canEditAnswer) return
        val choices = content.choices.map {
            // The touched choice flips; in single selection every other choice is cleared, so
            // picking B while A is selected leaves only B.
            when {
                it.id == choice.id -> it.copy(isSelected = !it.isSelected)
                content.isSingleSelection -> it.copy(isSelected = false)
                else -> it
            }
        }
        _uiModel.value = content.copy(choices = choices)
        // Each save first joins the one before, so saves run in the order of the changes.
        val previous = saving
        saving = launch { previous?.join(); saveAnswer.execute(Answer(courseElementId, content(choices), false, null, false)) }
    }

    fun onSendAnswer() {
        val content = uiModel.value as? MultipleChoicesQuestionUiModel.Content ?: return
        if (!content.isSendButtonEnabled) return
        // Editing is locked before the send starts, and the same locked state is passed to send.
        _uiModel.value = content.copy(canEditAnswer = false)
        send(content(content.choices), content.copy(canEditAnswer = false))
    }

    /**
     * Ids are positions in the question, so sorting gives the same answer whatever the shuffled
     * display order; e.g. selected ids 3 and 0 give [0, 3].
     */
    private fun content(choices: List<MultipleChoicesQuestionUiModel.Content.Choice>) =
        Answer.Content.MultipleChoices(choices.filter { it.isSelected }.map { it.id }.sorted())
}
