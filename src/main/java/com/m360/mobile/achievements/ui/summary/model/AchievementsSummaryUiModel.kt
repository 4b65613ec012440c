/*
 * The states of the profile's achievements summary: loading first, then either an error with a
 * retry label or a titled row of badges.
 */
package com.m360.mobile.achievements.ui.summary.model

sealed class AchievementsSummaryUiModel {
    data object Loading : AchievementsSummaryUiModel()

    /** The achievements failed to load; the action retries. */
    data class Error(val message: String, val action: String) : AchievementsSummaryUiModel()

    /** One badge per kind of achievement: its current level. */
    data class Content(val title: String, val badges: List<Badge>) : AchievementsSummaryUiModel()

    data class Badge(val background: Int, val icon: Int, val title: String, val progress: Int)
}
