/*
 * Builds an element's error placeholder from its level, choosing the button label and action
 * together, and maps loading errors to string keys.
 */
package com.m360.mobile.player.courseelements.ui

import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.player.courseelements.core.interactor.GetCourseElementInteractor
import com.m360.mobile.player.courseplayer.core.entity.ErrorLevel

/** The placeholder of an element that failed: a critical error moves on, any other restarts the element. */
class CourseElementErrorViewMapper(private val errorMapper: ErrorUiModelMapper) {
    /**
     * A critical level pairs the close label with retryAction. Any other level pairs the retry
     * label with restartCourseElement.
     */
    fun mapPlaceholder(
        errorTextStringResId: String,
        errorLevel: ErrorLevel,
        retryAction: () -> Unit,
        restartCourseElement: () -> Unit,
    ): ErrorUiModel = errorMapper.mapToUiModel(
        errorStringRes = errorTextStringResId,
        actionNameRes = errorLevel.toActionNameId(),
        action = if (errorLevel == ErrorLevel.CRITICAL) retryAction else restartCourseElement,
    )
}

/** A critical error closes, any other is retried. */
fun ErrorLevel.toActionNameId(): String = if (this == ErrorLevel.CRITICAL) "close" else "retry"

/**
 * Exhaustive over the errors, so a new error won't compile until it gets a key.
 */
fun GetCourseElementInteractor.Error.toStringRes(): String = when (this) {
    GetCourseElementInteractor.Error.CONTENT_MISSING -> "error_player_content_missing"
}
