/*
 * Builds and edits the state of a linking question on top of AnswerQuestionPresenter, which loads
 * the element, calls mapContent and takes the answer to send. mapContent seeds the links from a
 * sent answer, onItemLinked replaces one left item's link in the state flow, and onSendAnswer
 * locks editing before handing the full list of links to send. Linking only works once the state
 * is Content.
 */
package com.m360.mobile.player.courseelements.ui.linker.question.presenter

import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.courseelements.core.interactor.GetCourseElementInteractor
import com.m360.mobile.player.courseelements.core.interactor.SendUserAnswerInteractor
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.player.courseelements.ui.AnswerQuestionPresenter
import com.m360.mobile.player.courseelements.ui.CourseElementErrorViewMapper
import com.m360.mobile.player.courseelements.ui.description.QuestionDescriptionAndMedia
import com.m360.mobile.player.courseelements.ui.linker.question.LinkerQuestionUiModel
import com.m360.mobile.player.courseplayer.core.boundary.PlayerAnalytics
import com.m360.mobile.richtext.RichTextParser
import kotlinx.coroutines.CoroutineScope

/** Links each left item to one right item, then sends the links. */
class LinkerQuestionPresenter(
    scope: CoroutineScope,
    getCourseElement: GetCourseElementInteractor,
    sendAnswer: SendUserAnswerInteractor,
    errorMapper: CourseElementErrorViewMapper,
    analytics: PlayerAnalytics,
) : AnswerQuestionPresenter<LinkerQuestionUiModel>(scope, getCourseElement, errorMapper, sendAnswer, analytics, LinkerQuestionUiModel.Loading) {

    override suspend fun mapContent(response: GetCourseElementInteractor.Response.Success): LinkerQuestionUiModel {
        val element = response.courseElement as CourseElement.Question.Linker
        // Only an answer already sent pre-fills the links; an unsent answer or one of another type
        // leaves answer null, so every left item starts unlinked.
        val answer = (response.userAnswer?.takeIf { it.isSent }?.content as? Answer.Content.Linker)?.answer
        // selection has exactly one entry per left item; e.g. three left items and a sent answer
        // [2, 0] give [2, 0, null], because getOrNull fills positions the answer lacks with null.
        return LinkerQuestionUiModel.Content(
            question = element.question,
            questionDescriptionAndMedia = QuestionDescriptionAndMedia(
                RichTextParser().parse(element.description.orEmpty(), isEditable = true),
                element.linkedMediaId,
            ),
            leftItems = element.items.first,
            rightItems = element.items.second,
            selection = element.items.first.indices.map { answer?.getOrNull(it) },
            canEditAnswer = response.canEditAnswer,
        )
    }

    override fun mapError(placeholder: ErrorUiModel) = LinkerQuestionUiModel.Error(placeholder)

    /**
     * Ignored outside Content or when editing is locked; linking a left item again overwrites its
     * earlier link, and the list is copied so the state flow receives a new value.
     */
    fun onItemLinked(leftIndex: Int, rightIndex: Int) {
        val content = _uiModel.value as? LinkerQuestionUiModel.Content ?: return
        if (!content.canEditAnswer) return
        _uiModel.value = content.copy(selection = content.selection.toMutableList().also { it[leftIndex] = rightIndex })
    }

    fun onSendAnswer() {
        val content = _uiModel.value as? LinkerQuestionUiModel.Content ?: return
        if (!content.isSendEnabled) return
        // The locked state is published before sending and is also what send receives.
        val answered = content.copy(canEditAnswer = false)
        _uiModel.value = answered
        // The isSendEnabled check above rules out nulls, so the !! cannot throw here.
        send(Answer.Content.Linker(content.selection.map { it!! }), answered)
    }
}
