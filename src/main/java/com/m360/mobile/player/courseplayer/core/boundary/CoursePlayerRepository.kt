/*
 * The start interactor sets the attempt, the load interactor replaces it after each move, and stop
 * clears it. The summary changes only through saveSummary and is observed as a StateFlow.
 */
package com.m360.mobile.player.courseplayer.core.boundary

import com.m360.mobile.player.courseplayer.core.entity.CoursePlayerSummary
import com.m360.mobile.player.courseplayer.core.entity.PlayerAttempt
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the attempt being played and the summary of its course for the player's screens.
 */
interface CoursePlayerRepository {
    var attempt: PlayerAttempt?

    val summary: StateFlow<CoursePlayerSummary?>

    fun saveSummary(summary: CoursePlayerSummary)
}
