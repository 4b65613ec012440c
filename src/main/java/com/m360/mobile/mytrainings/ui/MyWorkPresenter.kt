/*
 * Drives the My Work screen by exposing its UI state as a state flow and one-shot navigation
 * events as a shared flow. start and onRefresh fetch the work list through GetMyWorkInteractor,
 * falling back to offline data when an online fetch fails. The result is mapped into content, an
 * empty state or an error. Each item still marked Loading then gets its own background load, which
 * patches that item into the current content. The selection, see-all and empty-action handlers
 * only log analytics and emit navigation.
 */
package com.m360.mobile.mytrainings.ui

import com.m360.mobile.catalog.core.interactor.CheckHasCatalogInteractor
import com.m360.mobile.course.navigation.CourseNavigation
import com.m360.mobile.design.TrainingType
import com.m360.mobile.home.navigation.HomeNavigation
import com.m360.mobile.monitoring.Monitor
import com.m360.mobile.monitoring.Monitoring
import com.m360.mobile.mytrainings.core.entity.MyWorkSectionId
import com.m360.mobile.mytrainings.core.interactor.GetMyWorkInteractor
import com.m360.mobile.mytrainings.core.interactor.LoadTrainingInteractor
import com.m360.mobile.mytrainings.core.interactor.helper.RefreshMode
import com.m360.mobile.mytrainings.navigation.MyWorkNavigation
import com.m360.mobile.path.navigation.PathNavigation
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import com.m360.mobile.util.getOrThrow
import com.m360.mobile.util.isSuccess
import com.m360.mobile.util.coroutines.Dispatchers
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.navigation.HomeTab
import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.workspace.core.entity.TrainingId
import com.m360.mobile.design.TrainingId as DesignTrainingId
import kotlin.time.TimeSource
import kotlin.time.TimedValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every launch and async call runs in the injected scope through delegation, so cancelling that
 * scope stops all pending loads.
 */
class MyWorkPresenter(
    private val scope: CoroutineScope,
    private val getMyWorkInteractor: GetMyWorkInteractor,
    private val loadTrainingInteractor: LoadTrainingInteractor,
    private val checkHasCatalogInteractor: CheckHasCatalogInteractor,
    private val uiModelMapper: MyWorkUiModelMapper,
    private val itemUiModelMapper: MyWorkItemUiModelMapper,
    private val myWorkAnalytics: MyWorkAnalytics,
) : CoroutineScope by scope {

    /**
     * The flag is false for the first load and true when onRefresh triggers it.
     */
    private val _uiModel: MutableStateFlow<MyWorkUiModel> = MutableStateFlow(
        MyWorkUiModel.Loading(false),
    )

    val uiModel: KmpStateFlow<MyWorkUiModel> = KmpStateFlow(_uiModel)

    /**
     * With no replay, an event emitted while nothing is collecting is not kept for later
     * collectors.
     */
    private val _navigation = MutableSharedFlow<Navigation>()
    val navigation: KmpFlow<Navigation> = KmpFlow(_navigation)

    fun start() {
        // Reset before launching, so a repeated start shows loading even if content was already
        // displayed.
        _uiModel.value = MyWorkUiModel.Loading(false)
        launch {
            val delegate = Monitor.delegate
            // Without a monitoring delegate, the load runs untimed and any exception goes straight
            // to the scope.
            if (delegate == null) {
                loadWorkspace(RefreshMode.Online)
            } else {
                // Time the initial load and report its outcome to the monitoring delegate
                val mark = TimeSource.Monotonic.markNow()
                // The failure is captured so the elapsed time is saved before the exception is
                // rethrown below.
                val outcome = try {
                    loadWorkspace(RefreshMode.Online)
                    Success(Unit)
                } catch (e: Throwable) {
                    Failure(e)
                }
                val timed = TimedValue(outcome, mark.elapsedNow())
                // The outcome wraps Unit, which is not an Either, so nested is null and the flag
                // is true whenever no exception was thrown.
                val isSuccess = if (timed.value.isSuccess()) {
                    val nested = timed.value.getOrThrow() as? Either<*, *>
                    nested == null || nested.isSuccess()
                } else {
                    false
                }
                delegate.save(Monitoring("MyWorkPresenter.start", isSuccess, timed.duration.inWholeMilliseconds))
                // Rethrows the captured exception, if any, after the metric has been saved.
                timed.value.getOrThrow()
            }
        }
    }

    fun onRefresh() {
        // Sections are read before the state switches to Loading, since afterwards they are gone;
        // this is null when no content was shown.
        val currentSections = (_uiModel.value as? MyWorkUiModel.Content)?.trainingSections
        _uiModel.value = MyWorkUiModel.Loading(true)
        launch {
            loadWorkspace(RefreshMode.OnlineForceRefresh, currentSections)
        }
    }

    private suspend fun loadWorkspace(
        refreshMode: RefreshMode,
        currentContent: List<TrainingSectionUiModel>? = null,
    ) {
        when (val response = getMyWorkInteractor.execute(refreshMode)) {
            is GetMyWorkInteractor.Response.Success -> {
                val uiModel = handleSuccess(refreshMode, response, currentContent)
                _uiModel.value = uiModel
            }

            is GetMyWorkInteractor.Response.Failure -> {
                // A failed online or force-refresh fetch is retried once in Offline mode without
                // previous sections; only an offline failure yields the Error state, which bounds
                // the recursion.
                if (refreshMode != RefreshMode.Offline) {
                    loadWorkspace(RefreshMode.Offline)
                } else {
                    _uiModel.value = MyWorkUiModel.Error(
                        uiModelMapper.map(response.error),
                    )
                }
            }
        }
        (_uiModel.value as? MyWorkUiModel.Content)?.also {
            launchItemsLoading(it, refreshMode)
        }
    }

    private suspend fun handleSuccess(
        refreshMode: RefreshMode,
        response: GetMyWorkInteractor.Response.Success,
        currentContent: List<TrainingSectionUiModel>?,
    ): MyWorkUiModel = if (response.myWork.isEmpty()) {
        // An empty list becomes the empty state, flagged offline when the data came from offline
        // mode.
        getEmptyUiModel(refreshMode.isOffline)
    } else {
        uiModelMapper.map(refreshMode, response, currentContent)
    }

    /**
     * If the catalog check fails, hasCatalog defaults to true.
     */
    private suspend fun getEmptyUiModel(isOffline: Boolean) = MyWorkUiModel.Empty(
        hasCatalog = when (val response = checkHasCatalogInteractor.check()) {
            is CheckHasCatalogInteractor.Response.Success -> response.hasCatalog
            is CheckHasCatalogInteractor.Response.Failure -> true
        },
        isOffline = isOffline,
    )

    private fun launchItemsLoading(
        uiModel: MyWorkUiModel.Content,
        refreshMode: RefreshMode,
    ) {
        // Only placeholder items are loaded; items the mapper already filled are left alone.
        uiModel.trainingSections.forEach { sectionUiModel ->
            sectionUiModel.items.filterIsInstance<MyWorkItemUiModel.Loading>().forEach { item ->
                launchItemLoading(item.trainingId, refreshMode)
            }
        }
    }

    private fun launchItemLoading(
        trainingId: TrainingId,
        refreshMode: RefreshMode,
    ): Deferred<Unit> = async(Dispatchers.IO) {
        when (
            val response = loadTrainingInteractor.invoke(
                LoadTrainingInteractor.Request(trainingId, refreshMode),
            )
        ) {
            is LoadTrainingInteractor.Response.Success ->
                withContext(Dispatchers.Main) {
                    // The state is updated on the main dispatcher.
                    updateItem(trainingId, response)
                }

            is LoadTrainingInteractor.Response.Failure -> Unit
        }
    }

    private fun updateItem(trainingId: TrainingId, response: LoadTrainingInteractor.Response.Success) {
        // update retries its transform if another item load changes the state at the same time, so
        // concurrent patches are not lost; if the state is no longer Content, for example during a
        // refresh, the result is dropped.
        _uiModel.update { uiModel ->
            when (uiModel) {
                is MyWorkUiModel.Content ->
                    uiModel.copy(
                        trainingSections = uiModel.trainingSections.map { section ->
                            section.copy(
                                items = section.items.map { item ->
                                    if (item is MyWorkItemUiModel.Loading && item.trainingId == trainingId) {
                                        // Every placeholder in every section with this id is
                                        // replaced, so a training listed in two sections is filled
                                        // in both.
                                        itemUiModelMapper.mapTraining(response)
                                    } else {
                                        item
                                    }
                                },
                            )
                        },
                    )

                else -> uiModel
            }
        }
    }

    fun onTrainingSelected(trainingId: DesignTrainingId) {
        // Both branches tag the destination with the My Work tab.
        val navigation: Navigation = when (trainingId.type) {
            TrainingType.COURSE -> CourseNavigation.FreeCourse(trainingId.id, HomeTab.MyWork)
            TrainingType.PATH -> PathNavigation.Path(trainingId.id, HomeTab.MyWork)
        }
        launch { _navigation.emit(navigation) }
    }

    fun onSeeAll(sectionId: MyWorkSectionId) {
        // The analytics event is logged synchronously, before the navigation is emitted.
        when (sectionId) {
            MyWorkSectionId.Assigned -> myWorkAnalytics.onSeeAllAssignedTapped()
            MyWorkSectionId.Started -> myWorkAnalytics.onSeeAllGoingsTapped()
        }
        launch { _navigation.emit(MyWorkNavigation.Detail(sectionId)) }
    }

    fun onEmptyActionSelected() {
        // The empty-state action leads to the Discover tab.
        launch { _navigation.emit(HomeNavigation(HomeTab.Discover)) }
    }
}
