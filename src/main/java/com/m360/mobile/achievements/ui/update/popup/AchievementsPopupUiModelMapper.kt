/*
 * The update presenter uses this contract for earned achievements, to produce the popup model.
 */
package com.m360.mobile.achievements.ui.update.popup

import com.m360.mobile.achievements.core.entity.Achievement
import com.m360.mobile.achievements.ui.update.AchievementsUpdateUiModel

interface AchievementsPopupUiModelMapper {
    fun map(achievement: Achievement): AchievementsUpdateUiModel.PopupUiModel
}
