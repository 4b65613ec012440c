/*
 * Builds four sample dashboard states (populated, error, loading and empty) and renders each
 * through DashboardScreen in a landscape preview. Every state uses the default filters, and each
 * stats pair maps a displayed value to its label. The preview receives a pair whose first element
 * is the model and whose second element sets showFilters.
 */
package com.m360.mobile.managerdashboard.ui.dashboard

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewParameter

import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.ui.PreviewParams
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.managerdashboard.ui.item.DashboardListItemUiModel
import com.m360.mobile.managerdashboard.ui.item.default

/**
 * Populated state: List(10 + 1) yields 11 copies of the same default item under the Trainings tab.
 */
internal fun default() = DashboardUiModel(
    stats = listOf(
        "64%" to "completion",
        "88%" to "average score",
        "23" to "managees",
    ),
    selection = DashboardUiModel.Selection.Trainings,
    filters = DashboardUiModel.Filters.default,
    content = DashboardUiModel.Items(List(10 + 1) { default }),
)

/**
 * Error state: the stats show dashes, the Team tab is selected and the content is the generic
 * error.
 */
internal fun error() = DashboardUiModel(
    stats = listOf(
        "-%" to "completion",
        "-%" to "average score",
        "-" to "managees",
    ),
    selection = DashboardUiModel.Selection.Team,
    filters = DashboardUiModel.Filters.default,
    content = DashboardUiModel.Error(ErrorUiModel.generic),
)

/**
 * Loading state: it shows 40 Loading placeholder rows, and the stats stay unknown.
 */
internal fun loading() = DashboardUiModel(
    stats = listOf(
        "-%" to "completion",
        "-%" to "average score",
        "-" to "managees",
    ),
    selection = DashboardUiModel.Selection.Trainings,
    filters = DashboardUiModel.Filters.default,
    content = DashboardUiModel.Items(List(39 + 1) { DashboardListItemUiModel.Loading() }),
)

/**
 * Empty state: it has the same placeholder stats as loading but no rows.
 */
internal fun empty() = DashboardUiModel(
    stats = listOf(
        "-%" to "completion",
        "-%" to "average score",
        "-" to "managees",
    ),
    selection = DashboardUiModel.Selection.Trainings,
    filters = DashboardUiModel.Filters.default,
    content = DashboardUiModel.Empty(),
)

@PreviewLand
@Composable
internal fun DashboardScreenPreview(
    @PreviewParameter(DashboardModelProvider::class) data: PreviewParams.Data<Pair<DashboardUiModel, Boolean>>
) {
    M360Theme {
        // The value is read inside the theme's composable scope because value() is composable.
        val value = data.value()
        Surface(modifier = Modifier.fillMaxSize()) {
            // All callbacks are no-ops, so taps do nothing in the preview.
            DashboardScreen(
                uiModel = value.first,
                onBack = {},
                onRetry = {},
                onItem = {},
                onFilters = {},
                onTrainings = {},
                onTeam = {},
                onClearFilters = {},
                showFilters = value.second,
            )
        }
    }
}
