/*
 * Shows the path dashboard: resolves a PathDashboardPresenter from Koin, starts it with id and
 * title, forwards its navigation events to navigate, and renders its UI model and banner through
 * PathDashboardScreen.
 */
package com.m360.mobile.managerdashboard.ui.pathdashboard

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.SavedStateHandle
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.managerdashboard.navigation.ManagerDashboardNavigation
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

@Composable
internal fun PathDashboardHost(
    id: String,
    title: String,
    onBack: () -> Unit,
    navigate: (ManagerDashboardNavigation) -> Unit,
) {
    // Keyless remember keeps one factory lambda across recompositions; it passes the coroutine
    // scope to Koin as a parameter.
    val presenterFactory = remember {
        { koinScope: Scope, coroutineScope: CoroutineScope ->
            koinScope.get<PathDashboardPresenter>(parameters = { parametersOf(coroutineScope) })
        }
    }
    // Rebuilt when id or title changes; the SavedStateHandle is ignored.
    val start = remember(id, title) {
        { presenter: PathDashboardPresenter, _: SavedStateHandle -> presenter.start(id, title) }
    }
    // Keyed on navigate so the latest callback receives each navigation event.
    val collectNavigation: suspend (PathDashboardPresenter) -> Unit = remember(navigate) {
        { presenter -> presenter.navigation.collect { navigate(it) } }
    }

    // The presenter lives in the Koin scope shared with the dashboard filters.
    val presenter = presenterInViewModel(
        scopeQualifier = named("filtersScope"),
        createPresenter = presenterFactory,
        startPresenter = start,
        bindings = listOf(collectNavigation),
    )
    val uiModel by presenter.uiModel.collectAsState()
    // Null until the banners flow first emits, so no banner shows at first.
    val banner by presenter.banners.collectAsState(null)

    PathDashboardScreen(
        uiModel = uiModel,
        onBack = onBack,
        onRetry = presenter::onRetry,
        onItem = presenter::onItem,
        onSendReminders = presenter::onSendReminders,
        banner = banner,
    )
}
