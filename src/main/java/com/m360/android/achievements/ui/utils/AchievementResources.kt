/*
 * Picks the drawable and string resources that describe an achievement, from its type's meta type.
 */
package com.m360.android.achievements.ui.utils

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.m360.android.achievements.R
import com.m360.mobile.achievements.core.entity.Achievement

/** [target] formats score and target score; [instruction] tells how to start; no call to action here. */
data class AchievementResources(
    @DrawableRes val icon: Int,
    @StringRes val title: Int,
    @StringRes val target: Int?,
    @StringRes val instruction: Int,
    @StringRes val callToAction: Int?,
)

class AchievementResourcesMapper {
    /**
     * The when is the function's value, so it must cover every MetaType. Both kinds share the icon
     * and the target format and differ in title and instruction, and neither has a call to action.
     */
    fun map(achievement: Achievement) = when (achievement.type.metaType) {
        Achievement.MetaType.LEARNER -> AchievementResources(
            R.drawable.ic_achievement, R.string.achievement_learner_title, R.string.achievement_target, R.string.achievement_learner_instruction, null,
        )
        Achievement.MetaType.CHAMPION -> AchievementResources(
            R.drawable.ic_achievement, R.string.achievement_champion_title, R.string.achievement_target, R.string.achievement_champion_instruction, null,
        )
    }
}
