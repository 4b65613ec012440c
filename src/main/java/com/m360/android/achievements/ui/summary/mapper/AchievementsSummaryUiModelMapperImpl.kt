/*
 * Builds the profile summary from every kind's levels by reducing each kind to one level and
 * reusing the list mapper to format it.
 */
package com.m360.android.achievements.ui.summary.mapper

import android.content.Context
import com.m360.android.achievements.R
import com.m360.android.achievements.ui.list.mapper.AchievementsUiModelMapperImpl
import com.m360.mobile.achievements.core.entity.Achievement
import com.m360.mobile.achievements.ui.summary.mapper.AchievementsSummaryUiModelMapper
import com.m360.mobile.achievements.ui.summary.model.AchievementsSummaryUiModel

/** Each kind shows its furthest level that is not locked (or its first). */
class AchievementsSummaryUiModelMapperImpl(private val context: Context) : AchievementsSummaryUiModelMapper {
    /**
     * For a kind whose levels are unlocked, unlocked, locked, the second level is shown; when all
     * are locked, the first is shown. The list mapper returns one row per one-level kind, and the
     * destructuring takes that row.
     */
    override fun map(achievements: List<List<Achievement>>) = AchievementsSummaryUiModel.Content(
        title = context.getString(R.string.achievements_title),
        badges = AchievementsUiModelMapperImpl(context)
            .map(achievements.map { levels -> listOf(levels.lastOrNull { it.status != Achievement.Status.LOCKED } ?: levels.first()) })
            .achievements.map { (it) -> AchievementsSummaryUiModel.Badge(it.background, it.icon, it.title, it.progress) },
    )

    override fun mapError() = AchievementsSummaryUiModel.Error(
        context.getString(R.string.achievements_error),
        context.getString(R.string.retry),
    )
}
