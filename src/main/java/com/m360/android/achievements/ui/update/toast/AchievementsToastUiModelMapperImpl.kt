/*
 * Turns an achievement into the toast's model, with fixed drawables, a level title and a progress
 * subtitle.
 */
package com.m360.android.achievements.ui.update.toast

import android.content.Context
import com.m360.android.achievements.R
import com.m360.mobile.achievements.core.entity.Achievement
import com.m360.mobile.achievements.ui.update.AchievementsUpdateUiModel
import com.m360.mobile.achievements.ui.update.toast.AchievementsToastUiModelMapper

class AchievementsToastUiModelMapperImpl(private val context: Context) : AchievementsToastUiModelMapper {
    /**
     * The title labels index + 1, so index 0 reads as level 1. The subtitle formats score and then
     * targetScore, for example 3 and 5.
     */
    override fun map(achievement: Achievement) = AchievementsUpdateUiModel.ToastUiModel(
        background = R.drawable.achievement_toast_background,
        icon = R.drawable.ic_achievement,
        titleText = context.getString(R.string.achievement_level, achievement.index + 1),
        subtitleText = context.getString(R.string.achievement_toast_progress, achievement.score, achievement.targetScore),
    )
}
