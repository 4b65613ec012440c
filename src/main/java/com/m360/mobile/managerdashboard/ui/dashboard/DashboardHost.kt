/*
 * Renders the manager dashboard from a DashboardPresenter kept in a view model. The presenter is
 * started with the given selection, and its navigation events are passed to navigate. Each screen
 * callback goes back into the presenter, whose uiModel drives the screen.
 */
package com.m360.mobile.managerdashboard.ui.dashboard

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.managerdashboard.navigation.ManagerDashboardNavigation
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

@Composable
fun DashboardHost(
    selection: DashboardUiModel.Selection,
    onBack: () -> Unit,
    navigate: (ManagerDashboardNavigation) -> Unit,
) {
    // The lambdas resolve the presenter with the scope as a parameter, start it with the initial
    // selection, and collect its navigation flow.
    val presenter = presenterInViewModel<DashboardPresenter>(
        // Presenter is resolved from the shared Koin "filtersScope"
        named("filtersScope"),
        { scope -> get { parametersOf(scope) } },
        { start(selection) },
        listOf({ navigation.collect(navigate) }),
    )

    val uiModel by presenter.uiModel.collectAsState()
    // Keyed on the presenter's selection, so the saved value follows each change and can survive
    // state restoration.
    val savedSelection: DashboardUiModel.Selection? by rememberSaveable(uiModel.selection) {
        mutableStateOf(uiModel.selection)
    }

    // Runs once on entry: if the restored selection (e.g. Team) differs from the presenter's (e.g.
    // Trainings), it is pushed back into the presenter.
    LaunchedEffect(Unit) {
        savedSelection?.let {
            if (it != uiModel.selection) {
                presenter.onSelectionChange(it)
            }
        }
    }

    DashboardScreen(
        uiModel = uiModel,
        onBack = onBack,
        onRetry = presenter::onRetry,
        onItem = presenter::onItem,
        onFilters = presenter::onFilters,
        onTrainings = { presenter.onSelectionChange(DashboardUiModel.Selection.Trainings) },
        onTeam = { presenter.onSelectionChange(DashboardUiModel.Selection.Team) },
        onClearFilters = presenter::onClearFilters,
    )
}
