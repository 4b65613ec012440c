/*
 * Loads a screencast question and shows it or an error placeholder, and emits navigation to the
 * next element. The public start stores the element id and builds the request. The private start
 * reruns that request, so the placeholder's retry callback reloads with exactly the same request,
 * and its other callback moves on through onNext. The public start must run before onNext, since
 * courseElementId is lateinit and reading it earlier throws.
 */
package com.m360.mobile.player.courseelements.ui.screencast.question.presenter

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.courseelements.core.interactor.GetCourseElementInteractor
import com.m360.mobile.player.courseelements.navigation.InCourseElementNavigation
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.courseelements.ui.CourseElementErrorViewMapper
import com.m360.mobile.player.courseelements.ui.screencast.question.ScreencastQuestionUiModel
import com.m360.mobile.player.courseelements.ui.toStringRes
import com.m360.mobile.player.courseplayer.core.boundary.PlayerAnalytics
import com.m360.mobile.util.Id
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** A screencast is answered on a computer: the screen shows the question and that placeholder. */
internal class ScreencastQuestionPresenter(
    scope: CoroutineScope,
    private val getElementInteractor: GetCourseElementInteractor,
    private val mapper: ScreencastQuestionUiModelMapper,
    private val errorMapper: CourseElementErrorViewMapper,
    private val analytics: PlayerAnalytics,
) : CoroutineScope by scope {

    private lateinit var courseElementId: Id<CourseElement>
    /**
     * Kept so a retry repeats the same request without the view passing its arguments again.
     */
    private lateinit var request: GetCourseElementInteractor.Request

    private val _uiModel = MutableStateFlow<ScreencastQuestionUiModel>(ScreencastQuestionUiModel.Loading)
    val uiModel = KmpStateFlow(_uiModel)

    private val _navigation = MutableSharedFlow<InCourseElementNavigation>()
    val navigation = KmpFlow(_navigation)

    fun start(elementId: Id<CourseElement>, elementType: CourseElement.Type, mode: CourseElementContract.Mode) {
        courseElementId = elementId
        request = GetCourseElementInteractor.Request(elementId, elementType, mode.attemptId, mode.isActive)
        start()
    }

    private fun start() {
        // Resets to Loading so a retry from the error placeholder shows progress again; each call
        // launches a new load in the presenter's scope.
        _uiModel.value = ScreencastQuestionUiModel.Loading
        launch {
            _uiModel.value = when (val response = getElementInteractor.execute(request)) {
                is GetCourseElementInteractor.Response.Success -> {
                    // Play analytics fire only when the response carries an attempt.
                    response.attempt?.let { analytics.onPlayActivity(it, response.courseElement) }
                    mapper.map(response)
                }
                is GetCourseElementInteractor.Response.Failure -> ScreencastQuestionUiModel.Error(
                    errorMapper.mapPlaceholder(response.error.toStringRes(), response.error.errorLevel, ::onNext, ::start),
                )
            }
        }
    }

    fun onNext() {
        // The default MutableSharedFlow has no replay and no buffer, so the event is lost if
        // nobody collects navigation, and emit may suspend, hence the launch.
        launch { _navigation.emit(InCourseElementNavigation.Next(courseElementId.raw)) }
    }
}
