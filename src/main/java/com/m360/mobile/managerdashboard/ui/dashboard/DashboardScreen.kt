/*
 * Renders the manager dashboard and hosts a filter editor in a modal bottom sheet above it.
 * DashboardScreen owns the sheet's visibility and a pending copy of the filters. Edits change only
 * that copy and reach the caller through onFilters on confirm, while dismiss discards them and
 * moves the sheet's own navigation to its "Filters" route. DashboardContent stacks a top bar, a
 * trainings/team selector, a stats header and a list whose body switches between items, empty and
 * error states.
 */
package com.m360.mobile.managerdashboard.ui.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.rememberNavController

import com.m360.android.design.compose.BackButton
import com.m360.android.design.compose.iconButtonModifier
import com.m360.android.design.compose.Selector
import com.m360.android.design.compose.bottomsheet.ModalBottomSheetScaffold
import com.m360.android.util.ui.PreviewParams
import com.m360.android.util.ui.safeHorizontalPadding
import com.m360.android.util.ui.TopBar
import com.m360.android.managerdashboard.R
import com.m360.mobile.managerdashboard.ui.common.ContentEmpty
import com.m360.mobile.managerdashboard.ui.common.ContentError
import com.m360.mobile.managerdashboard.ui.common.ListLayout
import com.m360.mobile.managerdashboard.ui.common.StatsHeader
import com.m360.mobile.managerdashboard.ui.dashboard.view.ContentList

@Composable
internal fun DashboardScreen(
    uiModel: DashboardUiModel,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onItem: (id: String) -> Unit,
    onFilters: (filters: DashboardUiModel.Filters) -> Unit,
    onTrainings: () -> Unit,
    onTeam: () -> Unit,
    onClearFilters: () -> Unit,
    modifier: Modifier = Modifier,
    showFilters: Boolean = false,
) {
    // showFilters only seeds the first value, because remember has no key, so later changes to the
    // parameter do not reopen or close the sheet.
    var showingFilters by remember { mutableStateOf(showFilters) }
    // Drives navigation inside the sheet; remembering it keeps its back stack across
    // recompositions.
    val filtersNav = rememberNavController()

    // Pending filter edits, reset whenever the model's filters change or the sheet opens/closes
    val filtersState = remember(uiModel.filters, showingFilters) {
        mutableStateOf(uiModel.filters)
    }

    // Navigates to "Filters" so the next opening starts there, then restores the model's filters
    // and hides the sheet. Keying on uiModel makes the restore use the current filters, not those
    // captured at first composition.
    val onDismiss = remember(filtersNav, filtersState, uiModel) {
        {
            filtersNav.navigate("Filters")
            filtersState.value = uiModel.filters
            showingFilters = false
        }
    }

    // Reads the pending copy before closing. Closing changes the showingFilters key, which makes
    // the next composition rebuild filtersState from uiModel.filters and drop the edits.
    val onConfirm = remember(onFilters, filtersState) {
        {
            onFilters(filtersState.value)
            showingFilters = false
        }
    }

    // The sheet is shown exactly while showingFilters is true. A system dismiss request and the
    // sheet's own dismiss both go through onDismiss, so they reset the same way.
    ModalBottomSheetScaffold(
        sheetContent = {
            FiltersScreen(
                filters = filtersState.value,
                onDismiss = onDismiss,
                onConfirm = onConfirm,
                onChange = remember(filtersState) { { filtersState.value = it } },
                navController = filtersNav
            )
        },
        onDismissRequest = onDismiss,
        isVisible = showingFilters
    ) {
        DashboardContent(
            model = uiModel,
            onBack = onBack,
            onRetry = onRetry,
            onItem = onItem,
            onFilters = remember { { showingFilters = true } },
            onTrainings = onTrainings,
            onTeam = onTeam,
            onClearFilters = onClearFilters,
            modifier = modifier
        )
    }
}

@Composable
private fun DashboardContent(
    model: DashboardUiModel,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onItem: (id: String) -> Unit,
    onFilters: () -> Unit,
    onTrainings: () -> Unit,
    onTeam: () -> Unit,
    onClearFilters: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        TopBar(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .safeHorizontalPadding(),
            title = {},
            leading = { BackButton(onClick = onBack) },
            trailing = {
                Icon(
                    painter = painterResource(R.drawable.ic_sliders),
                    contentDescription = stringResource(R.string.action_filters),
                    modifier = onFilters.iconButtonModifier(id = "filtersButton"),
                )
            },
        )

        // Any selection other than Team counts as trainings and marks the left option selected.
        val selected = model.selection == DashboardUiModel.Selection.Team
        Selector(
            leftText = stringResource(R.string.dashboard_selector_trainings),
            rightText = stringResource(R.string.dashboard_selector_team),
            isLeftSelected = !selected,
            selectLeft = onTrainings,
            selectRight = onTeam
        )

        val stats = model.stats
        StatsHeader(
            stats = stats,
            modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp),
        )

        // Pull-to-refresh reuses onRetry, so refresh and error retry trigger the same reload.
        ListLayout(
            model = model,
            onRefresh = onRetry,
        ) { listModel ->
            when (val content = listModel.content) {
                is DashboardUiModel.Items -> {
                    ContentList(items = content.items, onItem = onItem)
                }

                is DashboardUiModel.Empty -> {
                    // The clear-filters label is passed only when content.showClearFilters is
                    // true. Otherwise buttonText is null, while onButton is still supplied.
                    ContentEmpty(
                        text = stringResource(R.string.dashboard_empty_description),
                        buttonText = if (content.showClearFilters) stringResource(R.string.action_clear_filters) else null,
                        onButton = onClearFilters,
                    )
                }

                is DashboardUiModel.Error -> {
                    ContentError(
                        error = content.error,
                        onRetry = onRetry,
                    )
                }
            }
        }
    }
}

/**
 * The provider yields a model paired with a Boolean, and the whole data object is handed to
 * DashboardScreenPreview unchanged.
 */
@Composable
private fun SmallPhonePreview(
    @PreviewParameter(DashboardModelProvider::class) data: PreviewParams.Data<Pair<DashboardUiModel, Boolean>>,
) {
    DashboardScreenPreview(data)
}
