/*
 * Drives the manager dashboard summary: coroutines launched in the given UI scope feed a state
 * flow of UI models and a flow of navigation events. start picks an initial state, then
 * loadDashboard turns the interactor's response into None, an empty summary, a completion summary
 * or an error with a retry button. Retry and refresh both reload, but only retry shows Loading
 * first.
 */
package com.m360.mobile.managerdashboard.ui.summary

import com.m360.mobile.analytics.core.boundary.AnalyticsManager
import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.managerdashboard.analytics.OnDashboardEvent
import com.m360.mobile.managerdashboard.core.interactor.GetDashboardSummaryInteractor
import com.m360.mobile.managerdashboard.navigation.ManagerDashboardNavigation
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.ui.Drawables
import com.m360.mobile.util.ui.Strings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class DashboardSummaryPresenter(
    uiScope: CoroutineScope,
    private val getDashboardSummaryInteractor: GetDashboardSummaryInteractor,
    private val errorUiModelMapper: ErrorUiModelMapper,
    private val analytics: AnalyticsManager,
) : CoroutineScope by uiScope {

    /**
     * Stays None until start or a reload replaces it.
     */
    private val _uiModel = MutableStateFlow<DashboardSummaryUiModel>(DashboardSummaryUiModel.None)
    val uiModel = KmpStateFlow(_uiModel)

    fun start() = launch {
        val hasPreviouslyLoadedDashboard = getDashboardSummaryInteractor.hasPreviouslyLoadedDashboard()
        // Shows Loading only when a dashboard was loaded before; otherwise it stays None, so
        // nothing appears while the first fetch runs.
        _uiModel.update { if (hasPreviouslyLoadedDashboard) DashboardSummaryUiModel.Loading else DashboardSummaryUiModel.None }
        loadDashboard()
    }

    /**
     * With no replay, an event emitted while nothing collects is lost.
     */
    private val _navigation = MutableSharedFlow<ManagerDashboardNavigation>()
    val navigation = KmpFlow(_navigation)

    private suspend fun loadDashboard() {
        when (val response = getDashboardSummaryInteractor.execute()) {
            GetDashboardSummaryInteractor.Response.NoDashboard -> _uiModel.update { DashboardSummaryUiModel.None }
            GetDashboardSummaryInteractor.Response.Summary.Empty -> _uiModel.update { mapEmpty() }
            is GetDashboardSummaryInteractor.Response.Summary.Some -> _uiModel.update { mapSome(response.completion) }
            is GetDashboardSummaryInteractor.Response.Failure -> _uiModel.update {
                // The mapped error keeps its text, but its image, label and action are replaced so
                // the button calls onRetry.
                DashboardSummaryUiModel.Error(
                    errorUiModelMapper.mapError(response.error)
                        .copy(
                            image = Drawables.getRes("ic_exclamation"),
                            actionLabel = Strings.get("retry"),
                            onActionClicked = { onRetry() }
                        )
                )
            }

        }
    }

    fun onRetry() = launch {
        _uiModel.update { DashboardSummaryUiModel.Loading }
        loadDashboard()
    }

    /**
     * Unlike onRetry, keeps the current model on screen until the new response arrives.
     */
    fun onRefresh() = launch {
        loadDashboard()
    }

    fun onDashboard() = launch {
        analytics.logEvent(OnDashboardEvent())
        _navigation.emit(ManagerDashboardNavigation.Dashboard.Trainings)
    }
}
