/*
 * Loads an area question with any sent point and lets taps move the point while the answer is
 * editable. On sending, it locks the model before the shared send, which shows that locked model
 * once done.
 */
package com.m360.mobile.player.courseelements.ui.area.question.presenter

import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.media.core.boundary.MediaContentRepository
import com.m360.mobile.player.courseelements.core.interactor.GetCourseElementInteractor
import com.m360.mobile.player.courseelements.core.interactor.SendUserAnswerInteractor
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.player.courseelements.ui.AnswerQuestionPresenter
import com.m360.mobile.player.courseelements.ui.CourseElementErrorViewMapper
import com.m360.mobile.player.courseelements.ui.area.image.toMedia
import com.m360.mobile.player.courseelements.ui.area.question.AreaQuestionUiModel
import com.m360.mobile.player.courseplayer.core.boundary.PlayerAnalytics
import kotlinx.coroutines.CoroutineScope

/** The learner taps a point of the question's image (in the image's pixels), then sends it. */
class AreaQuestionPresenter(
    scope: CoroutineScope,
    getCourseElement: GetCourseElementInteractor,
    private val mapper: AreaQuestionUiModelMapper,
    errorMapper: CourseElementErrorViewMapper,
    analytics: PlayerAnalytics,
    sendAnswer: SendUserAnswerInteractor,
    private val mediaContentRepository: MediaContentRepository,
) : AnswerQuestionPresenter<AreaQuestionUiModel>(scope, getCourseElement, errorMapper, sendAnswer, analytics, AreaQuestionUiModel.Loading) {

    override suspend fun mapContent(response: GetCourseElementInteractor.Response.Success): AreaQuestionUiModel {
        // The cast throws for any other element type, so start this presenter only for area
        // questions.
        val element = response.courseElement as CourseElement.Question.Area
        // The image is kept on the device, so the question still shows offline.
        mediaContentRepository.downloadMediaContent(element.image.toMedia())
        // Only a sent point is shown; an unsent one is dropped.
        val answer = (response.userAnswer?.takeIf { it.isSent }?.content as? Answer.Content.Area)?.answer
        return mapper.map(element, answer, response.canEditAnswer)
    }

    override fun mapError(placeholder: ErrorUiModel) = AreaQuestionUiModel.Error(placeholder)

    fun onImageTapped(x: Float, y: Float) {
        // Taps while loading or on an error are ignored.
        val content = _uiModel.value as? AreaQuestionUiModel.Content ?: return
        if (content.canEditAnswer) _uiModel.value = mapper.withAnswer(content, x, y)
    }

    fun onSendAnswer() {
        val content = _uiModel.value as? AreaQuestionUiModel.Content ?: return
        // Without a point there is nothing to send, and isSendEnabled then rules out an answer
        // already locked.
        val point = content.image.answer?.point ?: return
        if (!content.isSendEnabled) return
        // Locked first, so taps and a second send are ignored while this one runs.
        val answered = content.copy(canEditAnswer = false)
        _uiModel.value = answered
        // The point is sent in the same coordinates the taps gave.
        send(Answer.Content.Area(Answer.Content.Area.Point(point.x, point.y)), answered)
    }
}
