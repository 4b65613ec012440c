/*
 * Drives the screen for one true/false question. The public start loads the element through
 * GetCourseElementInteractor and turns the reply into a Loading, Content, AnsweredContent or Error
 * model, published on uiModel. A tap on True or False first rewrites the Content model. It then
 * sends that choice through SendUserAnswerInteractor, switches to the answered model and emits
 * QuestionAnswered on navigation. The public start must run before any other call, because it
 * fills the lateinit fields that every later step reads. canEditAnswer is shared state: each
 * successful load sets it, and it is cleared as soon as a send begins.
 */
package com.m360.mobile.player.courseelements.ui.truefalse.question.presenter

import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.courseelements.core.interactor.GetCourseElementInteractor
import com.m360.mobile.player.courseelements.core.interactor.SendUserAnswerInteractor
import com.m360.mobile.player.courseelements.navigation.InCourseElementNavigation
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.courseelements.ui.CourseElementErrorViewMapper
import com.m360.mobile.player.courseelements.ui.description.QuestionDescriptionAndMedia
import com.m360.mobile.player.courseelements.ui.toStringRes
import com.m360.mobile.player.courseelements.ui.truefalse.question.TrueFalseQuestionUiModel
import com.m360.mobile.player.courseplayer.core.boundary.PlayerAnalytics
import com.m360.mobile.player.courseplayer.core.entity.ErrorLevel
import com.m360.mobile.richtext.RichTextParser
import com.m360.mobile.util.Id
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.ui.Drawables
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Every launch here runs in the supplied uiScope through delegation, so the coroutines follow that
 * scope's lifetime and cancellation.
 */
class TrueFalseQuestionPresenter(
    uiScope: CoroutineScope,
    private val getCourseElement: GetCourseElementInteractor,
    private val sendAnswer: SendUserAnswerInteractor,
    private val errorMapper: CourseElementErrorViewMapper,
    private val analytics: PlayerAnalytics
) : CoroutineScope by uiScope {

    private lateinit var courseElementId: Id<CourseElement>
    private lateinit var startRequest: GetCourseElementInteractor.Request
    private lateinit var mode: CourseElementContract.Mode

    /**
     * Stays false until a successful load sets it; a failed load leaves the previous value in
     * place.
     */
    private var canEditAnswer = false

    private val richTextParser = RichTextParser()

    private val _uiModel = MutableStateFlow<TrueFalseQuestionUiModel>(TrueFalseQuestionUiModel.Loading)
    val uiModel: KmpStateFlow<TrueFalseQuestionUiModel> = KmpStateFlow(_uiModel)

    /**
     * Has no replay or buffer, so emit suspends until current collectors take the event, and an
     * event emitted while nothing collects is dropped.
     */
    private val _navigation = MutableSharedFlow<InCourseElementNavigation>()
    val navigation: KmpFlow<InCourseElementNavigation> = KmpFlow(_navigation)

    fun start(
        elementId: Id<CourseElement>,
        elementType: CourseElement.Type,
        mode: CourseElementContract.Mode
    ) {
        this.courseElementId = elementId
        this.mode = mode
        // Kept so that a restart from the error placeholder reloads with the same arguments; an
        // attempt is created only when the mode is active.
        startRequest = GetCourseElementInteractor.Request(
            courseElementId = elementId,
            elementType = elementType,
            attemptId = mode.attemptId,
            shouldCreateAttempt = mode.isActive
        )
        start()
    }

    private fun start() {
        launch {
            // Reset to Loading on every run, including restarts after an error.
            _uiModel.value = TrueFalseQuestionUiModel.Loading
            val response = getCourseElement.execute(startRequest)
            _uiModel.value = mapResponse(response)
        }
    }

    private fun mapResponse(response: GetCourseElementInteractor.Response): TrueFalseQuestionUiModel {
        return when (response) {
            is GetCourseElementInteractor.Response.Success -> {
                canEditAnswer = response.canEditAnswer
                // Analytics fire only when the reply carries an attempt.
                response.attempt?.let { attempt ->
                    analytics.onPlayActivity(attempt, response.courseElement)
                }
                response.mapContent()
            }

            is GetCourseElementInteractor.Response.Failure -> {
                mapError(
                    errorStringRes = response.error.toStringRes(),
                    errorLevel = response.error.errorLevel
                )
            }
        }
    }

    private fun GetCourseElementInteractor.Response.Success.mapContent(): TrueFalseQuestionUiModel {
        // The loaded element must be a TrueFalse question; any other type makes this cast throw
        // inside the launched load.
        val element = courseElement as CourseElement.Question.TrueFalse
        // An answer counts only once it has been sent; an unsent draft or non-TrueFalse content
        // gives null, and the question is then shown with nothing checked.
        val userAnswerContent = userAnswer
            ?.takeIf { answer -> answer.isSent }
            ?.content
        val trueFalseAnswerContent = userAnswerContent as? Answer.Content.TrueFalse
        val isTrue = trueFalseAnswerContent?.answer
        val questionDescriptionAndMedia = QuestionDescriptionAndMedia(
            description = richTextParser.parse(element.description.orEmpty(), true),
            linkedMediaId = element.linkedMediaId
        )

        // Example: a sent answer of false gives isTrue = false, which maps to AnsweredContent with
        // the false icon. No sent answer gives null, and the elvis falls through to plain Content.
        return isTrue
            ?.let {
                element.mapAnswered(questionDescriptionAndMedia, isTrue)
            } ?: element.mapContent(questionDescriptionAndMedia)
    }

    private fun CourseElement.Question.TrueFalse.mapContent(
        questionDescriptionAndMedia: QuestionDescriptionAndMedia
    ): TrueFalseQuestionUiModel.Content = TrueFalseQuestionUiModel.Content(
        text = question,
        questionDescriptionAndMedia = questionDescriptionAndMedia,
        isTrueChecked = false,
        isFalseChecked = false
    )

    private fun CourseElement.Question.TrueFalse.mapAnswered(
        questionDescriptionAndMedia: QuestionDescriptionAndMedia,
        isTrueChecked: Boolean
    ): TrueFalseQuestionUiModel.AnsweredContent = TrueFalseQuestionUiModel.AnsweredContent(
        text = question,
        questionDescriptionAndMedia = questionDescriptionAndMedia,
        answerIcon = getAnswerIcon(isTrueChecked)
    )

    private fun getAnswerIcon(isTrueChecked: Boolean): Int = Drawables.getRes(
        if (isTrueChecked) "ic_true_answered" else "ic_false_anwered"
    )

    private fun mapError(
        errorStringRes: String,
        errorLevel: ErrorLevel
    ): TrueFalseQuestionUiModel.Error {
        // Both callbacks reach back into this presenter. Retry emits the same QuestionAnswered
        // event that a sent answer does, and restart reloads with the stored startRequest.
        val errorConfiguration = errorMapper.mapPlaceholder(
            errorTextStringResId = errorStringRes,
            errorLevel = errorLevel,
            retryAction = {
                launch {
                    _navigation.emit(InCourseElementNavigation.QuestionAnswered(courseElementId.raw))
                }
            },
            restartCourseElement = { start() }
        )
        return TrueFalseQuestionUiModel.Error(
            errorConfiguration
        )
    }

    fun onTrueSelected() {
        // The model is rewritten before sendAnswer runs, because sendAnswer reads uiModel again
        // and sends whatever selection it finds there. Example: with canEditAnswer true, tapping
        // True sends TrueFalse(true); with it false, the check mark still moves but nothing is
        // sent.
        runIfContent { contentUiModel ->
            _uiModel.value = contentUiModel.copy(isTrueChecked = true, isFalseChecked = false)
            sendAnswer()
        }
    }

    fun onFalseSelected() {
        runIfContent { contentUiModel ->
            _uiModel.value = contentUiModel.copy(isTrueChecked = false, isFalseChecked = true)
            sendAnswer()
        }
    }

    private fun sendAnswer() {
        runIfContent { contentUiModel ->
            if (!canEditAnswer) return@runIfContent
            // Cleared before the launch, so a tap that arrives while the request is running is
            // stopped by the check above.
            canEditAnswer = false
            launch {
                // The interactor's result is not inspected; once execute returns, the answered
                // state and the navigation event follow.
                sendAnswer.execute(
                    SendUserAnswerInteractor.Request(
                        element = courseElementId,
                        answer = Answer.Content.TrueFalse(contentUiModel.isTrueChecked),
                        mode = mode
                    )
                )
                // contentUiModel is the snapshot taken when the send began, so the answered icon
                // matches the choice that was sent.
                onAnswerSent(contentUiModel)
            }
        }
    }

    private fun onAnswerSent(content: TrueFalseQuestionUiModel.Content): Job {
        // Editing is already off once a send starts, so a second tap before the state below lands
        // still passes runIfContent but stops in sendAnswer, so one answer is sent at most.
        canEditAnswer = false
        _uiModel.value = TrueFalseQuestionUiModel.AnsweredContent(
            text = content.text,
            questionDescriptionAndMedia = content.questionDescriptionAndMedia,
            answerIcon = getAnswerIcon(content.isTrueChecked)
        )
        // Launched as its own coroutine, so onAnswerSent returns without waiting for collectors to
        // take the event.
        return launch {
            _navigation.emit(InCourseElementNavigation.QuestionAnswered(courseElementId.raw))
        }
    }

    // Runs the update only while the question is shown unanswered.
    private fun runIfContent(update: (TrueFalseQuestionUiModel.Content) -> Unit) {
        (uiModel.value as? TrueFalseQuestionUiModel.Content)?.let(update)
    }
}
