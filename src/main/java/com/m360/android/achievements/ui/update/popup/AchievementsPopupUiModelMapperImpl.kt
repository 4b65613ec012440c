/*
 * Turns an achievement into the popup's model: the type passes through unchanged, and the title
 * embeds the level label.
 */
package com.m360.android.achievements.ui.update.popup

import android.content.Context
import com.m360.android.achievements.R
import com.m360.mobile.achievements.core.entity.Achievement
import com.m360.mobile.achievements.ui.update.AchievementsUpdateUiModel
import com.m360.mobile.achievements.ui.update.popup.AchievementsPopupUiModelMapper

class AchievementsPopupUiModelMapperImpl(private val context: Context) : AchievementsPopupUiModelMapper {
    override fun map(achievement: Achievement): AchievementsUpdateUiModel.PopupUiModel {
        // index counts from zero, so index 2 is labelled level 3; the same label is the
        // highlighted part of the title.
        val level = context.getString(R.string.achievement_level, achievement.index + 1)
        return AchievementsUpdateUiModel.PopupUiModel(
            type = achievement.type,
            icon = R.drawable.ic_achievement,
            titleText = context.getString(R.string.achievement_popup_title, level),
            highlightedText = level,
        )
    }
}
