/*
 * Models and draws the manager's dashboard entry. None draws nothing, Loading draws a loading
 * view, Error draws a placeholder with retry and Summary draws a tappable title and text. mapEmpty
 * builds the empty Summary and mapSome builds one from a completion percentage.
 */
package com.m360.mobile.managerdashboard.ui.summary

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.util.ui.Strings
import kotlin.math.roundToInt

/** The entry to the manager's team dashboard on My Work; None hides it. */
sealed class DashboardSummaryUiModel {
    data object None : DashboardSummaryUiModel()
    data object Loading : DashboardSummaryUiModel()
    data class Error(val error: ErrorUiModel) : DashboardSummaryUiModel()
    data class Summary(val title: String, val text: String) : DashboardSummaryUiModel()
}

internal fun mapEmpty() = DashboardSummaryUiModel.Summary(Strings["dashboard_summary_title"], Strings["dashboard_summary_empty"])

/**
 * Completion is rounded to a whole percent before formatting, so 63.6 gives 64.
 */
internal fun mapSome(completion: Float) =
    DashboardSummaryUiModel.Summary(Strings["dashboard_summary_title"], Strings.format("dashboard_summary_completion", completion.roundToInt()))

@Composable
fun DashboardSummarySection(uiModel: DashboardSummaryUiModel, onDashboard: () -> Unit, onRetryDashboard: () -> Unit, modifier: Modifier = Modifier) {
    when (uiModel) {
        DashboardSummaryUiModel.None -> Unit
        // Only Loading and Summary add fillMaxWidth; the error placeholder takes the modifier as
        // given.
        DashboardSummaryUiModel.Loading -> LoadingView(modifier.fillMaxWidth())
        is DashboardSummaryUiModel.Error -> ErrorPlaceholderView(uiModel.error, onRetry = onRetryDashboard, modifier = modifier)
        is DashboardSummaryUiModel.Summary -> Column(modifier.fillMaxWidth().clickable(onClick = onDashboard).padding(16.dp)) {
            Text(uiModel.title, style = M360Theme.typography.label)
            Text(uiModel.text, style = M360Theme.typography.bodyRegular)
        }
    }
}
