/*
 * Call start first: it records the element and mode that loading and sending use, then loads. The
 * screen model flows through a state flow that subclasses also write, and navigation events flow
 * through a shared flow. Subclasses map the loaded element and their errors, and call send to
 * finish.
 */
package com.m360.mobile.player.courseelements.ui

import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.player.courseelements.core.interactor.GetCourseElementInteractor
import com.m360.mobile.player.courseelements.core.interactor.SendUserAnswerInteractor
import com.m360.mobile.player.courseelements.navigation.InCourseElementNavigation
import com.m360.mobile.player.courseplayer.core.boundary.PlayerAnalytics
import com.m360.mobile.util.Id
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * What the question presenters share: load the element, show its error placeholder, send the
 * answer, then show the answered state and tell the host the question is answered.
 */
abstract class AnswerQuestionPresenter<T>(
    uiScope: CoroutineScope,
    private val getCourseElement: GetCourseElementInteractor,
    private val errorMapper: CourseElementErrorViewMapper,
    private val sendAnswer: SendUserAnswerInteractor,
    private val analytics: PlayerAnalytics,
    private val loading: T,
) : CoroutineScope by uiScope {

    /**
     * Set only by start; reading these any earlier throws.
     */
    protected lateinit var courseElementId: Id<CourseElement>
    protected lateinit var mode: CourseElementContract.Mode
    private lateinit var request: GetCourseElementInteractor.Request

    protected val _uiModel = MutableStateFlow(loading)
    val uiModel: KmpStateFlow<T> = KmpStateFlow(_uiModel)

    /**
     * With no replay or buffer, an event emitted while nothing collects is lost.
     */
    private val _navigation = MutableSharedFlow<InCourseElementNavigation>()
    val navigation: KmpFlow<InCourseElementNavigation> = KmpFlow(_navigation)

    fun start(elementId: Id<CourseElement>, elementType: CourseElement.Type, mode: CourseElementContract.Mode) {
        courseElementId = elementId
        this.mode = mode
        // The mode supplies the attempt id and the active flag, so the viewer mode loads with
        // neither.
        request = GetCourseElementInteractor.Request(elementId, elementType, mode.attemptId, mode.isActive)
        load()
    }

    private fun load() {
        launch {
            // Reset first so that a reload from the error placeholder shows loading again.
            _uiModel.value = loading
            // On failure, a critical level's action tells the host the question is answered, so
            // play moves on. Any other level reloads with the same request.
            _uiModel.value = when (val response = getCourseElement.execute(request)) {
                is GetCourseElementInteractor.Response.Success -> {
                    // Analytics are recorded only when the response carries an attempt.
                    response.attempt?.let { analytics.onPlayActivity(it, response.courseElement) }
                    mapContent(response)
                }
                is GetCourseElementInteractor.Response.Failure -> mapError(
                    errorMapper.mapPlaceholder(
                        errorTextStringResId = response.error.toStringRes(),
                        errorLevel = response.error.errorLevel,
                        retryAction = { launch { _navigation.emit(InCourseElementNavigation.QuestionAnswered(courseElementId.raw)) } },
                        restartCourseElement = { load() },
                    )
                )
            }
        }
    }

    /**
     * Runs after each successful load, and its result replaces the loading model.
     */
    protected abstract suspend fun mapContent(response: GetCourseElementInteractor.Response.Success): T

    protected abstract fun mapError(placeholder: ErrorUiModel): T

    /** The unsent answer being kept; each keeping and the sending wait for the one before, so none overwrites a later answer. */
    protected var saving: Job? = null

    /** Shows [answered] once the answer is sent, whatever the result, as the true/false question does. */
    protected fun send(answer: Answer.Content, answered: T) {
        // Read before launching, so this send waits for the save pending at the time of the call,
        // not for later ones.
        val previous = saving
        launch {
            previous?.join()
            sendAnswer.execute(SendUserAnswerInteractor.Request(courseElementId, answer, mode))
            // Until the send finishes, the screen keeps whatever model the caller set before
            // calling.
            _uiModel.value = answered
            _navigation.emit(InCourseElementNavigation.QuestionAnswered(courseElementId.raw))
        }
    }
}
