package com.m360.mobile.player.courseelements.ui.linker.question.presenter

import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.courseelements.core.interactor.GetCourseElementInteractor
import com.m360.mobile.player.courseelements.core.interactor.SendUserAnswerInteractor
import com.m360.mobile.player.courseelements.navigation.InCourseElementNavigation
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.courseelements.ui.CourseElementErrorViewMapper
import com.m360.mobile.player.courseelements.ui.description.QuestionDescriptionAndMedia
import com.m360.mobile.player.courseelements.ui.linker.question.LinkerQuestionUiModel
import com.m360.mobile.player.courseelements.ui.toStringRes
import com.m360.mobile.player.courseplayer.core.boundary.PlayerAnalytics
import com.m360.mobile.richtext.RichTextParser
import com.m360.mobile.util.Id
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** Links each left item to one right item, then sends the links. */
class LinkerQuestionPresenter(
    scope: CoroutineScope,
    private val getCourseElement: GetCourseElementInteractor,
    private val sendAnswer: SendUserAnswerInteractor,
    private val errorMapper: CourseElementErrorViewMapper,
    private val analytics: PlayerAnalytics,
) : CoroutineScope by scope {

    private lateinit var elementId: Id<CourseElement>
    private lateinit var request: GetCourseElementInteractor.Request
    private lateinit var mode: CourseElementContract.Mode

    private val _uiModel = MutableStateFlow<LinkerQuestionUiModel>(LinkerQuestionUiModel.Loading)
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
        _uiModel.value = LinkerQuestionUiModel.Loading
        launch {
            _uiModel.value = when (val response = getCourseElement.execute(request)) {
                is GetCourseElementInteractor.Response.Success -> {
                    val element = response.courseElement as CourseElement.Question.Linker
                    response.attempt?.let { analytics.onPlayActivity(it, element) }
                    val answer = (response.userAnswer?.takeIf { it.isSent }?.content as? Answer.Content.Linker)?.answer
                    LinkerQuestionUiModel.Content(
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
                is GetCourseElementInteractor.Response.Failure -> LinkerQuestionUiModel.Error(
                    errorMapper.mapPlaceholder(response.error.toStringRes(), response.error.errorLevel, { answered() }, ::start),
                )
            }
        }
    }

    fun onItemLinked(leftIndex: Int, rightIndex: Int) {
        val content = _uiModel.value as? LinkerQuestionUiModel.Content ?: return
        if (!content.canEditAnswer) return
        _uiModel.value = content.copy(selection = content.selection.toMutableList().also { it[leftIndex] = rightIndex })
    }

    fun onSendAnswer() {
        val content = _uiModel.value as? LinkerQuestionUiModel.Content ?: return
        if (!content.isSendEnabled) return
        _uiModel.value = content.copy(canEditAnswer = false)
        launch {
            sendAnswer.execute(SendUserAnswerInteractor.Request(elementId, Answer.Content.Linker(content.selection.map { it!! }), mode))
            answered()
        }
    }

    private fun answered() {
        launch { _navigation.emit(InCourseElementNavigation.QuestionAnswered(elementId.raw)) }
    }
}
