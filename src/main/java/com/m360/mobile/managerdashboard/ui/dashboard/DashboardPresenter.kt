/*
 * Drives a manager dashboard screen: it loads dashboard data for the current enrollment filters,
 * turns it into a DashboardUiModel for either the Trainings or Team tab, and emits navigation
 * events when an item is tapped. Callers call start first, which sets the tab, shows loading and
 * launches the load; later calls change the tab, change the filters or retry. The last loaded
 * content, the selected tab and the filters are shared state that updateState combines into one
 * model. Until a load succeeds, pendingState holds a loading or error builder, so switching tabs
 * keeps showing that state for the new tab.
 */
package com.m360.mobile.managerdashboard.ui.dashboard

import com.m360.mobile.analytics.core.boundary.AnalyticsManager
import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.managerdashboard.analytics.OnTabChangeEvent
import com.m360.mobile.managerdashboard.core.entity.EnrollmentFilters
import com.m360.mobile.managerdashboard.core.interactor.GetDashboardInteractor
import com.m360.mobile.managerdashboard.navigation.ManagerDashboardNavigation
import com.m360.mobile.managerdashboard.ui.dashboard.DashboardUiModel.Filters
import com.m360.mobile.managerdashboard.ui.dashboard.DashboardUiModel.Selection
import com.m360.mobile.managerdashboard.ui.mapper.DashboardImageMapper
import com.m360.mobile.managerdashboard.ui.mapper.toDashboardItem
import com.m360.mobile.managerdashboard.ui.mapper.toEnrollmentFilters
import com.m360.mobile.managerdashboard.ui.mapper.toFilters
import com.m360.mobile.managerdashboard.ui.mapper.toItem
import com.m360.mobile.managerdashboard.ui.mapper.mapDashboardStats
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class DashboardPresenter(
    uiScope: CoroutineScope,
    private val getDashboardInteractor: GetDashboardInteractor,
    private val errorUiModelMapper: ErrorUiModelMapper,
    private val imageMapper: DashboardImageMapper,
    private val analytics: AnalyticsManager,
) : CoroutineScope by uiScope {

    /**
     * Last successful response; it stays set while a later load runs or fails, and item taps read
     * names from it.
     */
    private var content: GetDashboardInteractor.Response.Content? = null

    private val _uiModel = MutableStateFlow(mapLoading())
    val uiModel: KmpStateFlow<DashboardUiModel> = KmpStateFlow(_uiModel)

    private val _navigation = MutableSharedFlow<ManagerDashboardNavigation>()
    val navigation: KmpFlow<ManagerDashboardNavigation> = KmpFlow(_navigation)
    private var selection: Selection = Selection.Trainings
    private var filters = EnrollmentFilters.default()
    private var loadJob: Job? = null
    /**
     * Builds the loading or error state for a given tab; it is null once content has loaded, so
     * setSelection then rebuilds from content instead.
     */
    private var pendingState: ((Selection) -> DashboardUiModel)? = null

    fun start(selection: Selection = Selection.Trainings) {
        setSelection(selection)
        // Runs after setSelection, which has already emitted a state from any earlier content or load;
        // this replaces it with a loading state for the new selection.
        pendingState = { mapLoading(it) }
        _uiModel.update { mapLoading(selection) }
        loadContent()
    }

    /**
     * Each call launches a new request and cancels the earlier one, so with quick filter
     * changes the last one asked for wins.
     */
    private fun loadContent(): Job = launch {
        val response = getDashboardInteractor.execute(filters)
        // If a newer load cancelled this job while execute was running, stop here so the older
        // response cannot overwrite the newer state.
        ensureActive()
        when (response) {
            is GetDashboardInteractor.Response.Content -> setContent(response)
            is GetDashboardInteractor.Response.Failure -> {
                val error = errorUiModelMapper.mapError(response.error)
                pendingState = { mapError(error = error, selection = it) }
                _uiModel.update {
                    mapError(
                        error = error,
                        selection = selection,
                    )
                }
            }
        }
    }.also { loadJob?.cancel(); loadJob = it }

    /**
     * Retries with the same filters, going through the same cancel-and-replace path as any other
     * load.
     */
    fun onRetry(): Job = loadContent()

    fun onSelectionChange(selection: Selection) {
        setSelection(selection)
        // Logged on every call, even when the tab does not change.
        analytics.logEvent(OnTabChangeEvent(selection))
    }

    /**
     * Goes through onFilters, so clearing also shows loading and triggers a new request.
     */
    fun onClearFilters() = onFilters(Filters.default)

    fun onItem(id: String) {
        // The id is routed by the current tab, so it must come from the list that tab shows.
        when (selection) {
            Selection.Trainings -> onTraining(id)
            Selection.Team -> onUser(id)
        }
    }

    private fun onTraining(id: String) {
        // If no content has loaded or the id is not found, navigation still fires, but with an
        // empty name.
        val name = content?.trainings?.find { id == it.id }?.name.orEmpty()
        // The shared flow has no replay or buffer, so emit waits for collectors, and an event sent
        // while nothing collects is lost.
        launch {
            _navigation.emit(
                ManagerDashboardNavigation.PathDashboard(
                    id = id,
                    name = name
                )
            )
        }
    }

    private fun onUser(id: String) {
        val name = content?.team?.find { id == it.id }?.name.orEmpty()
        launch {
            _navigation.emit(
                ManagerDashboardNavigation.ManageeDashboard(
                    id = id,
                    name = name
                )
            )
        }
    }

    fun onFilters(filters: Filters) {
        this.filters = filters.toEnrollmentFilters()
        // Keeps a tab switch during the reload on the loading state instead of rebuilding from the
        // old content.
        pendingState = { mapLoading(it) }
        _uiModel.update { mapLoading(selection) }
        loadContent()
    }

    private fun setSelection(value: Selection) {
        selection = value
        // For example, switching to Team while the request is still loading shows loading for
        // Team; after content arrives, it shows Team's items.
        pendingState?.let { state -> _uiModel.update { state(value) } } ?: updateState()
    }

    private fun setContent(value: GetDashboardInteractor.Response.Content) {
        content = value
        pendingState = null
        updateState()
    }

    private fun updateState() {
        val items = when (selection) {
            // Training images use the id and the stored image, while team images are mapped from
            // the user id alone.
            Selection.Trainings -> content?.trainings?.map { it.toItem(imageMapper.mapTrainingImage(it.id, it.image)) }
            Selection.Team -> content?.team?.map { it.toDashboardItem(imageMapper.mapUserImage(it.id)) }
        }
        val stats = mapDashboardStats(
            completionRate = content?.completionRate,
            averageScore = content?.averageScore,
            manageeCount = content?.manageeCount,
        )

        // An empty list with non-default filters gives Empty(true), so the screen can tell "no
        // results for these filters" apart from "nothing at all".
        val hasActiveFilters = filters != EnrollmentFilters.default()
        val contentState: DashboardUiModel.Content = when {
            // Null items, meaning no content yet, and an empty list both lead to Empty.
            items.isNullOrEmpty() -> DashboardUiModel.Empty(hasActiveFilters)
            else -> DashboardUiModel.Items(items)
        }

        _uiModel.update {
            DashboardUiModel(
                stats = stats,
                selection = selection,
                filters = filters.toFilters(),
                content = contentState,
            )
        }
    }
}
