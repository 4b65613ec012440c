/*
 * Loads the text with any stored gaps, and on each edit updates the model and queues a save. On
 * sending, it locks the model before the shared send, which waits for the queued saves through the
 * saving job.
 */
package com.m360.mobile.player.courseelements.ui.fillthegaps.question.presenter

import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.player.courseelements.core.interactor.GetCourseElementInteractor
import com.m360.mobile.player.courseelements.core.interactor.SaveUserAnswerInteractor
import com.m360.mobile.player.courseelements.core.interactor.SendUserAnswerInteractor
import com.m360.mobile.player.courseelements.ui.AnswerQuestionPresenter
import com.m360.mobile.player.courseelements.ui.CourseElementErrorViewMapper
import com.m360.mobile.player.courseelements.ui.fillthegaps.question.FillTheGapsQuestionUiModel
import com.m360.mobile.player.courseplayer.core.boundary.PlayerAnalytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Each gap typed is kept as an unsent answer until the learner sends it. */
class FillTheGapsQuestionPresenter(
    uiScope: CoroutineScope,
    getCourseElement: GetCourseElementInteractor,
    private val uiModelMapper: FillTheGapsUiModelMapper,
    errorMapper: CourseElementErrorViewMapper,
    private val saveAnswer: SaveUserAnswerInteractor,
    sendAnswer: SendUserAnswerInteractor,
    analytics: PlayerAnalytics,
) : AnswerQuestionPresenter<FillTheGapsQuestionUiModel>(uiScope, getCourseElement, errorMapper, sendAnswer, analytics, FillTheGapsQuestionUiModel.Loading) {

    /**
     * Any stored answer shows, sent or not, so kept gaps come back when the element reloads.
     */
    override suspend fun mapContent(response: GetCourseElementInteractor.Response.Success) = uiModelMapper.map(
        response.courseElement as CourseElement.Question.FillTheGaps,
        response.userAnswer?.content as? Answer.Content.FillTheGaps,
        response.canEditAnswer,
    )

    override fun mapError(placeholder: ErrorUiModel) = FillTheGapsQuestionUiModel.Error(placeholder)

    fun onGapChanged(index: Int, text: String) {
        val content = uiModel.value as? FillTheGapsQuestionUiModel.Content ?: return
        if (!content.canEditAnswer) return
        // Gaps are keyed by index, so typing in a gap again replaces its text.
        val updated = content.copy(fillTheGaps = content.fillTheGaps.copy(answers = content.fillTheGaps.answers + (index to text)))
        _uiModel.value = updated
        // Each save chains on the one before, so saves reach storage in typing order and the last
        // text wins.
        val previous = saving
        saving = launch { previous?.join(); saveAnswer.execute(Answer(courseElementId, updated.toAnswer(), false, null, false)) }
    }

    fun onSendAnswer() {
        val content = uiModel.value as? FillTheGapsQuestionUiModel.Content ?: return
        if (!content.canEditAnswer) return
        _uiModel.value = content.copy(canEditAnswer = false)
        // Sends the gaps read before locking; the locked copy holds the same ones.
        send(content.toAnswer(), content.copy(canEditAnswer = false))
    }

    private fun FillTheGapsQuestionUiModel.Content.toAnswer(): Answer.Content.FillTheGaps {
        val answers = fillTheGaps.answers
        // Fills up to the highest typed index, leaving untyped gaps empty: {0: "a", 2: "c"} gives
        // ["a", "", "c"], and no gaps give an empty list.
        return Answer.Content.FillTheGaps((0..(answers.keys.maxOrNull() ?: -1)).map { answers[it].orEmpty() })
    }
}
