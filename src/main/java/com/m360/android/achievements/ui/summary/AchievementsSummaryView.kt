/*
 * Compose views for the profile's achievements summary and the badge that the full list also uses.
 * AchievementsSummaryView switches on the summary model: a loader; an error message with a button
 * wired to onAchievementsAction; or a clickable title above a horizontally scrolling row of
 * badges. AchievementBadge hosts an ImageView at 56 dp and sets both drawables on it.
 */
package com.m360.android.achievements.ui.summary

import android.widget.ImageView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.mobile.achievements.ui.summary.model.AchievementsSummaryUiModel

/** The profile's achievements: a badge opens the list at its kind, the title the whole list, the action retries. */
@Composable
fun AchievementsSummaryView(
    uiModel: AchievementsSummaryUiModel,
    onAchievementClick: (Int) -> Unit,
    onAchievementsClick: () -> Unit,
    onAchievementsAction: () -> Unit,
) = Column(Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
    when (uiModel) {
        AchievementsSummaryUiModel.Loading -> LoadingView()
        is AchievementsSummaryUiModel.Error -> {
            Text(uiModel.message, style = M360Theme.typography.bodyRegular)
            TextButton(onAchievementsAction) { Text(uiModel.action) }
        }
        is AchievementsSummaryUiModel.Content -> {
            Text(uiModel.title, Modifier.fillMaxWidth().clickable(onClick = onAchievementsClick), style = M360Theme.typography.bodyBold)
            Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), Arrangement.spacedBy(16.dp)) {
                // onAchievementClick receives the badge's index in the row. The summary mapper
                // emits one badge per kind in order, so this matches the kind's index in the
                // achievements list: the third badge passes 2.
                uiModel.badges.forEachIndexed { index, badge ->
                    Column(Modifier.width(88.dp).clickable { onAchievementClick(index) }.padding(top = 8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                        AchievementBadge(badge.background, badge.icon)
                        Text(badge.title, style = M360Theme.typography.bodyRegular)
                        // progress is scaled to the bar's 0..1 range, so 75 gives 0.75.
                        LinearProgressIndicator(badge.progress / 100f, Modifier.fillMaxWidth())
                    }
                }
            }
        }
    }
}

/** The icon on its background (shape drawables, which only a View draws). */
@Composable
fun AchievementBadge(background: Int, icon: Int, modifier: Modifier = Modifier) = AndroidView(
    { ImageView(it) },
    modifier.size(56.dp),
) {
    // The update block runs after the view is created and again whenever recomposition passes new
    // ids, so a reused ImageView takes the new background and icon.
    it.setBackgroundResource(background)
    it.setImageResource(icon)
}
