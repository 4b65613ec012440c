/*
 * Navigation events the course player can emit: retry, close (carrying whether the course was
 * finished inside the player), or move to a next step together with its attempt context.
 */
package com.m360.mobile.player.courseplayer.ui.presenter

import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.attempt.core.entity.AttemptNextStep
import com.m360.mobile.util.navigation.Navigation

sealed class CoursePlayerNavigation : Navigation() {
    data object Retry : CoursePlayerNavigation()
    data class Close(val isCourseFinishedInPlayer: Boolean): CoursePlayerNavigation()
    data class NextStep(
        val nextStep: AttemptNextStep,
        val attemptContext: AttemptContext,
    ): CoursePlayerNavigation()
}
