/*
 * Loads a single course element for the viewer and publishes the loading, content or error state.
 */
package com.m360.mobile.player.elementviewer.ui

import com.m360.mobile.player.courseelements.core.interactor.GetCourseElementInteractor
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.toId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** Loads one element, outside any attempt, for the element viewer. */
class ElementViewerPresenter(
    scope: CoroutineScope,
    private val getCourseElementInteractor: GetCourseElementInteractor,
) : CoroutineScope by scope {

    private val _uiModel = MutableStateFlow<ElementViewerUiModel>(ElementViewerUiModel.Loading)
    val uiModel = KmpStateFlow(_uiModel)

    fun start(params: ElementViewerUiModel.Params) {
        // Each start shows Loading again before the new load.
        _uiModel.value = ElementViewerUiModel.Loading
        launch {
            // Only the element id and type are taken from params; courseId is not part of the
            // request.
            val request = GetCourseElementInteractor.Request(params.elementId.toId(), params.elementType, null, false)
            // Any failure response becomes the plain Error state.
            _uiModel.value = when (val response = getCourseElementInteractor.execute(request)) {
                is GetCourseElementInteractor.Response.Success -> ElementViewerUiModel.Content(response.courseElement)
                is GetCourseElementInteractor.Response.Failure -> ElementViewerUiModel.Error
            }
        }
    }
}
