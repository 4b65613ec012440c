/*
 * map takes the grouped achievements. mapError takes no input, so the error state's texts never
 * depend on the failure.
 */
package com.m360.mobile.achievements.ui.summary.mapper

import com.m360.mobile.achievements.core.entity.Achievement
import com.m360.mobile.achievements.ui.summary.model.AchievementsSummaryUiModel

/** Maps the profile's achievements summary: one badge per kind, or the error with its retry. */
interface AchievementsSummaryUiModelMapper {
    fun map(achievements: List<List<Achievement>>): AchievementsSummaryUiModel

    fun mapError(): AchievementsSummaryUiModel
}
