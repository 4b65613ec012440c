/*
 * Drives an order question on top of AnswerQuestionPresenter. The loaded element is mapped into
 * content, and each reorder from the view replaces the items with relabelled copies. Sending locks
 * the answer and hands the item ids, in on-screen order, to send. Reorders and sends are ignored
 * unless content is shown.
 */
package com.m360.mobile.player.courseelements.ui.order.question.presenter

import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.player.courseelements.core.interactor.GetCourseElementInteractor
import com.m360.mobile.player.courseelements.core.interactor.SendUserAnswerInteractor
import com.m360.mobile.player.courseelements.ui.AnswerQuestionPresenter
import com.m360.mobile.player.courseelements.ui.CourseElementErrorViewMapper
import com.m360.mobile.player.courseelements.ui.order.question.OrderQuestionUiModel
import com.m360.mobile.player.courseplayer.core.boundary.PlayerAnalytics
import kotlinx.coroutines.CoroutineScope

class OrderQuestionPresenter internal constructor(
    uiScope: CoroutineScope,
    getCourseElement: GetCourseElementInteractor,
    private val uiModelMapper: OrderQuestionUiModelMapper,
    errorMapper: CourseElementErrorViewMapper,
    sendAnswer: SendUserAnswerInteractor,
    analytics: PlayerAnalytics,
) : AnswerQuestionPresenter<OrderQuestionUiModel>(uiScope, getCourseElement, errorMapper, sendAnswer, analytics, OrderQuestionUiModel.Loading) {

    /**
     * The cast assumes the loaded element is an order question; any other kind throws
     * ClassCastException.
     */
    override suspend fun mapContent(response: GetCourseElementInteractor.Response.Success) =
        uiModelMapper.map(response.courseElement as CourseElement.Question.Order, response.canEditAnswer)

    override fun mapError(placeholder: ErrorUiModel) = OrderQuestionUiModel.Error(placeholder)

    /** Keeps the new order, relabelled from 1. */
    fun onItemOrderChange(items: List<OrderQuestionUiModel.Content.Item>) {
        val content = uiModel.value as? OrderQuestionUiModel.Content ?: return
        // Labels follow the new position while each item keeps its id. For example, dragging the
        // third of three items to the top relabels the list "1", "2", "3", with that item now
        // labelled "1" and its id unchanged.
        _uiModel.value = content.copy(items = items.mapIndexed { index, item -> item.copy(label = (index + 1).toString()) })
    }

    fun onSendAnswer() {
        val content = uiModel.value as? OrderQuestionUiModel.Content ?: return
        // A second tap after sending finds canEditAnswer false and does nothing.
        if (!content.canEditAnswer) return
        // The locked model, with isValid cleared on every item, is shown before the send starts.
        val answered = content.copy(canEditAnswer = false, items = content.items.map { it.copy(isValid = false) })
        _uiModel.value = answered
        // The answer is the list of ids in the order shown, taken from the items before they were
        // copied.
        send(Answer.Content.Order(content.items.map { it.id }), answered)
    }
}
