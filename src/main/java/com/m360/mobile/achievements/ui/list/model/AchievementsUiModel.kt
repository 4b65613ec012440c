/*
 * The states of the achievements list: loading, an error to show, or the mapped content, where
 * AchievementUiModel is one badge with its images, texts and flags.
 */
package com.m360.mobile.achievements.ui.list.model

import com.m360.mobile.achievements.core.entity.Achievement
import com.m360.mobile.design.ErrorUiModel

/**
 * AchievementsPresenter starts in Loading and goes back to it on every start.
 */
sealed class AchievementsUiModel {
    data object Loading : AchievementsUiModel()

    data class Error(val error: ErrorUiModel) : AchievementsUiModel()

    /** One list per kind of achievement, its levels in order. */
    data class Content(val achievements: List<List<AchievementUiModel>>) : AchievementsUiModel()
}

data class AchievementUiModel(
    val type: Achievement.Type,
    val targetScore: Int,
    val background: Int,
    val icon: Int,
    val title: String,
    val target: String,
    val callToAction: String,
    val progress: Int,
    val isActionAllowed: Boolean,
    val isEarned: Boolean,
    val isLocked: Boolean,
)
