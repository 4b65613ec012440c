/*
 * The states of the element viewer, plus the parameters that open it.
 */
package com.m360.mobile.player.elementviewer.ui

import com.m360.mobile.course.core.entity.CourseElement

sealed class ElementViewerUiModel {
    data object Loading : ElementViewerUiModel()

    data class Content(val courseElement: CourseElement) : ElementViewerUiModel()

    data object Error : ElementViewerUiModel()

    /**
     * The ids are raw strings; the presenter converts elementId to an Id.
     */
    data class Params(val courseId: String, val elementId: String, val elementType: CourseElement.Type)
}
