/*
 * Shows the rating prompt when the interactor says so, hides it once rated, and logs both.
 */
package com.m360.mobile.player.rating.ui.presenter

import com.m360.mobile.player.rating.core.boundary.RatingAnalytics
import com.m360.mobile.player.rating.core.interactor.RatingPromptInteractor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Whether the rating prompt shows at the end of a course. */
class RatingPresenter(
    scope: CoroutineScope,
    private val ratingPromptInteractor: RatingPromptInteractor,
    private val analytics: RatingAnalytics,
) : CoroutineScope by scope {
    private val _isPromptVisible = MutableStateFlow(false)
    val isPromptVisible: StateFlow<Boolean> = _isPromptVisible

    fun start() {
        // shouldPrompt counts a finished course on each call, so start must run once per course
        // end.
        if (ratingPromptInteractor.shouldPrompt()) {
            _isPromptVisible.value = true
            analytics.onPromptShown()
        }
    }

    fun onRated(stars: Int) {
        analytics.onRated(stars)
        ratingPromptInteractor.onRated()
        // Once rated, later starts never show the prompt again.
        _isPromptVisible.value = false
    }
}
