/*
 * The contract for turning grouped achievements, in the shape AchievementsApi returns them, into
 * the list screen's model.
 */
package com.m360.mobile.achievements.ui.list.mapper

import com.m360.mobile.achievements.core.entity.Achievement
import com.m360.mobile.achievements.ui.list.model.AchievementsUiModel

/** Maps the achievements list, one group per kind. */
interface AchievementsUiModelMapper {
    fun map(achievements: List<List<Achievement>>): AchievementsUiModel
}
