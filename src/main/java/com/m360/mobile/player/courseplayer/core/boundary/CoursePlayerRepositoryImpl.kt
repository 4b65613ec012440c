/*
 * A plain in-memory store: the attempt is an ordinary mutable property, and the summary is a
 * MutableStateFlow exposed read-only.
 */
package com.m360.mobile.player.courseplayer.core.boundary

import com.m360.mobile.player.courseplayer.core.entity.CoursePlayerSummary
import com.m360.mobile.player.courseplayer.core.entity.PlayerAttempt
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Kept in memory for the player's lifetime. */
class CoursePlayerRepositoryImpl : CoursePlayerRepository {
    override var attempt: PlayerAttempt? = null

    /**
     * Starts at null, so collectors see null until the first saveSummary; saving an equal summary
     * doesn't notify collectors again, since StateFlow skips equal values.
     */
    private val _summary = MutableStateFlow<CoursePlayerSummary?>(null)
    override val summary: StateFlow<CoursePlayerSummary?> = _summary

    override fun saveSummary(summary: CoursePlayerSummary) {
        _summary.value = summary
    }
}
