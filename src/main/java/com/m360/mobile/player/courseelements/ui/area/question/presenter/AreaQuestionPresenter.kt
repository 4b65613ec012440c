package com.m360.mobile.player.courseelements.ui.area.question.presenter

import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.media.core.boundary.MediaContentRepository
import com.m360.mobile.player.courseelements.core.interactor.GetCourseElementInteractor
import com.m360.mobile.player.courseelements.core.interactor.SendUserAnswerInteractor
import com.m360.mobile.player.courseelements.navigation.InCourseElementNavigation
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.courseelements.ui.CourseElementErrorViewMapper
import com.m360.mobile.player.courseelements.ui.area.image.toMedia
import com.m360.mobile.player.courseelements.ui.area.question.AreaQuestionUiModel
import com.m360.mobile.player.courseelements.ui.toStringRes
import com.m360.mobile.player.courseplayer.core.boundary.PlayerAnalytics
import com.m360.mobile.util.Id
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** The learner taps a point of the question's image (in the image's pixels), then sends it. */
class AreaQuestionPresenter(
    scope: CoroutineScope,
    private val getCourseElement: GetCourseElementInteractor,
    private val mapper: AreaQuestionUiModelMapper,
    private val errorMapper: CourseElementErrorViewMapper,
    private val analytics: PlayerAnalytics,
    private val sendAnswer: SendUserAnswerInteractor,
    private val mediaContentRepository: MediaContentRepository,
) : CoroutineScope by scope {

    private lateinit var elementId: Id<CourseElement>
    private lateinit var request: GetCourseElementInteractor.Request
    private lateinit var mode: CourseElementContract.Mode

    private val _uiModel = MutableStateFlow<AreaQuestionUiModel>(AreaQuestionUiModel.Loading)
    val uiModel = KmpStateFlow(_uiModel)

    private val _navigation = MutableSharedFlow<InCourseElementNavigation>()
    val navigation = KmpFlow(_navigation)

    fun start(elementId: Id<CourseElement>, elementType: CourseElement.Type, mode: CourseElementContract.Mode) {
        this.elementId = elementId
        this.mode = mode
        request = GetCourseElementInteractor.Request(elementId, elementType, mode.attemptId, mode.isActive)
        start()
    }

    private fun start() {
        _uiModel.value = AreaQuestionUiModel.Loading
        launch {
            _uiModel.value = when (val response = getCourseElement.execute(request)) {
                is GetCourseElementInteractor.Response.Success -> {
                    val element = response.courseElement as CourseElement.Question.Area
                    response.attempt?.let { analytics.onPlayActivity(it, element) }
                    // The image is kept on the device, so the question still shows offline.
                    mediaContentRepository.downloadMediaContent(element.image.toMedia())
                    val answer = (response.userAnswer?.takeIf { it.isSent }?.content as? Answer.Content.Area)?.answer
                    mapper.map(element, answer, response.canEditAnswer)
                }
                is GetCourseElementInteractor.Response.Failure -> AreaQuestionUiModel.Error(
                    errorMapper.mapPlaceholder(response.error.toStringRes(), response.error.errorLevel, { answered() }, ::start),
                )
            }
        }
    }

    fun onImageTapped(x: Float, y: Float) {
        val content = _uiModel.value as? AreaQuestionUiModel.Content ?: return
        if (content.canEditAnswer) _uiModel.value = mapper.withAnswer(content, x, y)
    }

    fun onSendAnswer() {
        val content = _uiModel.value as? AreaQuestionUiModel.Content ?: return
        val point = content.image.answer?.point ?: return
        if (!content.isSendEnabled) return
        _uiModel.value = content.copy(canEditAnswer = false)
        launch {
            sendAnswer.execute(SendUserAnswerInteractor.Request(elementId, Answer.Content.Area(Answer.Content.Area.Point(point.x, point.y)), mode))
            answered()
        }
    }

    private fun answered() {
        launch { _navigation.emit(InCourseElementNavigation.QuestionAnswered(elementId.raw)) }
    }
}
