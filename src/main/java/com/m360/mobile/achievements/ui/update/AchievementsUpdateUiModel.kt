/*
 * A progressed achievement is shown in one of two ways. The popup keeps the achievement's Type;
 * the toast has a background, an icon, a title and a subtitle.
 */
package com.m360.mobile.achievements.ui.update

import com.m360.mobile.achievements.core.entity.Achievement

sealed interface AchievementsUpdateUiModel {
    data class PopupUiModel(
        val type: Achievement.Type,
        val icon: Int,
        val titleText: String,
        val highlightedText: String,
    ) : AchievementsUpdateUiModel

    data class ToastUiModel(
        val background: Int,
        val icon: Int,
        val titleText: String,
        val subtitleText: String,
    ) : AchievementsUpdateUiModel
}
