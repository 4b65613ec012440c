/*
 * Turns grouped achievement entities into the list screen's UI model, keeping both the grouping
 * and the order of entries. For each achievement, AchievementResourcesMapper supplies resource
 * ids, which are resolved to strings through the context. The status then picks the background,
 * the progress and the earned, locked and action flags.
 */
package com.m360.android.achievements.ui.list.mapper

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.IntRange
import androidx.annotation.StringRes
import com.m360.android.achievements.R
import com.m360.android.achievements.ui.utils.AchievementResources
import com.m360.android.achievements.ui.utils.AchievementResourcesMapper
import com.m360.mobile.achievements.core.entity.Achievement
import com.m360.mobile.achievements.ui.list.mapper.AchievementsUiModelMapper
import com.m360.mobile.achievements.ui.list.model.AchievementUiModel
import com.m360.mobile.achievements.ui.list.model.AchievementsUiModel

class AchievementsUiModelMapperImpl(
    private val context: Context,
) : AchievementsUiModelMapper {

    private val resourcesMapper = AchievementResourcesMapper()

    override fun map(achievements: List<List<Achievement>>) = AchievementsUiModel.Content(
        achievements = achievements.map { group -> group.map { map(it, resourcesMapper.map(it)) } }
    )

    /**
     * The action is allowed only for an UNLOCKED achievement whose resources define a call to
     * action; otherwise callToAction falls back to an empty string.
     */
    private fun map(achievement: Achievement, res: AchievementResources) = AchievementUiModel(
        type = achievement.type,
        targetScore = achievement.targetScore,
        background = getBackground(achievement),
        icon = res.icon,
        title = context.resources.getString(res.title),
        target = buildTargetString(achievement, res.target, achievement.index)
            ?: context.resources.getString(res.instruction),
        callToAction = res.callToAction?.let { context.resources.getString(it) } ?: "",
        progress = getProgress(achievement),
        isActionAllowed = achievement.status == Achievement.Status.UNLOCKED && res.callToAction != null,
        isEarned = achievement.status == Achievement.Status.EARNED,
        isLocked = achievement.status == Achievement.Status.LOCKED,
    )

    @DrawableRes
    private fun getBackground(achievement: Achievement) = when (achievement.status) {
        Achievement.Status.LOCKED -> R.drawable.bg_achievement_locked
        Achievement.Status.EARNED -> R.drawable.bg_achievement_earned
        Achievement.Status.UNLOCKED -> when (achievement.type.metaType) {
            Achievement.MetaType.LEARNER -> R.drawable.bg_achievement_learner
            Achievement.MetaType.CHAMPION -> R.drawable.bg_achievement_champion
        }
    }

    /**
     * Returns null when there is no target resource or the index is 0, so the caller shows the
     * instruction text instead. The score is capped at the target: with score 7 and target 5, the
     * format arguments are (5, 5).
     */
    private fun buildTargetString(
        achievement: Achievement,
        @StringRes targetRes: Int?,
        index: Int,
    ) = targetRes?.let {
        context.resources.getString(
            it,
            minOf(achievement.score, achievement.targetScore),
            achievement.targetScore
        )
    }.takeIf { index != 0 }

    @IntRange(from = 0, to = 100)
    private fun getProgress(achievement: Achievement) = if (achievement.status == Achievement.Status.LOCKED) {
        0
    } else {
        (100 * achievement.score / achievement.targetScore).coerceAtMost(100)
    }
}
