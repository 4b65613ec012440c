/*
 * Drives one My Work section screen: start and onRefresh show a loading state, then load the
 * workspace and fall back to offline data when the online load fails. Once the section model is
 * Content, each training still in the Loading state is fetched in its own IO coroutine, and each
 * success is merged back into the state flow on the main dispatcher. Both entry points read the
 * section id, so start must run before onRefresh. Training selections become navigation events on
 * a shared flow.
 */
package com.m360.mobile.mytrainings.ui.section

import com.m360.mobile.course.navigation.CourseNavigation
import com.m360.mobile.design.TrainingType
import com.m360.mobile.mytrainings.core.entity.MyWorkSectionId
import com.m360.mobile.mytrainings.core.interactor.GetMyWorkInteractor
import com.m360.mobile.mytrainings.core.interactor.LoadTrainingInteractor
import com.m360.mobile.mytrainings.core.interactor.helper.RefreshMode
import com.m360.mobile.mytrainings.ui.MyWorkItemUiModel
import com.m360.mobile.mytrainings.ui.MyWorkItemUiModelMapper
import com.m360.mobile.path.navigation.PathNavigation
import com.m360.mobile.util.coroutines.Dispatchers
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.navigation.HomeTab
import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.workspace.core.entity.TrainingId
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyWorkDetailPresenter(
    private val scope: CoroutineScope,
    private val getMyWorkInteractor: GetMyWorkInteractor,
    private val loadTrainingInteractor: LoadTrainingInteractor,
    private val uiModelMapper: MyWorkDetailUiModelMapper,
    private val itemUiModelMapper: MyWorkItemUiModelMapper
) : CoroutineScope {

    /**
     * Set only by start; calling onRefresh first throws because this lateinit property is still
     * unset.
     */
    private lateinit var sectionId: MyWorkSectionId
    /**
     * Placeholder shown until start replaces it with a mapped loading model for the real section.
     */
    private val _uiModel: MutableStateFlow<MyWorkDetailUiModel> = MutableStateFlow(MyWorkDetailUiModel.Loading("", false))
    val uiModel: KmpStateFlow<MyWorkDetailUiModel> = KmpStateFlow(_uiModel)

    /**
     * No replay or buffer, so events emitted while nobody collects are lost.
     */
    private val _navigation = MutableSharedFlow<Navigation>()
    val navigation: KmpFlow<Navigation> = KmpFlow(_navigation)

    /**
     * Every launch here inherits the injected scope's job and dispatcher, so cancelling that scope
     * stops all pending loads.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    fun start(sectionId: MyWorkSectionId) {
        this.sectionId = sectionId
        // The false flag marks a first load, as opposed to the pull-to-refresh load in onRefresh,
        // which passes true.
        _uiModel.value = uiModelMapper.mapLoading(sectionId, false)
        launch { loadWorkspace(RefreshMode.OnlineForceRefresh) }
    }

    fun onRefresh() {
        _uiModel.value = uiModelMapper.mapLoading(sectionId, true)
        launch { loadWorkspace(RefreshMode.OnlineForceRefresh) }
    }

    private suspend fun loadWorkspace(refreshMode: RefreshMode) {
        when (val it = getMyWorkInteractor.execute(refreshMode)) {
            is GetMyWorkInteractor.Response.Success -> _uiModel.value = uiModelMapper.map(refreshMode, sectionId, it)
            is GetMyWorkInteractor.Response.Failure -> {
                // Display offline data first if not already done
                if (refreshMode != RefreshMode.Offline) {
                    // The nested Offline call shows offline content or the error and loads its own
                    // items; afterwards this outer call still reaches the item step below with the
                    // original online mode.
                    loadWorkspace(RefreshMode.Offline)
                    // then update data online
                } else {
                    // Only an Offline failure gets here, so the fallback recursion never goes
                    // deeper than one level.
                    _uiModel.value = uiModelMapper.map(sectionId, it.error)
                }
            }
        }
        (_uiModel.value as? MyWorkDetailUiModel.Content)?.run { launchItemsLoading(this, refreshMode) }
    }

    /**
     * Only items still in the Loading state get a request; items that are already mapped are
     * skipped.
     */
    private suspend fun launchItemsLoading(uiModel: MyWorkDetailUiModel.Content, refreshMode: RefreshMode) {
        uiModel
            .trainings
            .map { if (it is MyWorkItemUiModel.Loading) it.trainingId else null }
            .forEach { if (it != null) launchItemLoading(trainingId = it, refreshMode = refreshMode) }
    }

    /**
     * Returns the launched Job. A Failure response leaves the item in its Loading state, with no
     * retry.
     */
    private suspend fun launchItemLoading(
        trainingId: TrainingId,
        refreshMode: RefreshMode,
    ) = launch(Dispatchers.IO) {
        loadTrainingInteractor(LoadTrainingInteractor.Request(trainingId, refreshMode)).apply {
            when (this) {
                is LoadTrainingInteractor.Response.Success -> withContext(Dispatchers.Main) { updateItem(trainingId, this@apply) }
                is LoadTrainingInteractor.Response.Failure -> Unit
            }
        }
    }

    private fun updateItem(
        trainingId: TrainingId,
        response: LoadTrainingInteractor.Response.Success
    ) {
        // The update is applied atomically. If the model is no longer Content, for example because
        // a refresh reset it to Loading, the response is discarded.
        _uiModel.update { model ->
            when (model) {
                is MyWorkDetailUiModel.Content -> {
                    model.copy(trainings = model.trainings.map { item ->
                        when (item) {
                            is MyWorkItemUiModel.Loading -> {
                                // Only a matching item that is still Loading is replaced, so a
                                // second response for the same training never overwrites an item
                                // that was already mapped.
                                if (item.trainingId == trainingId) itemUiModelMapper.mapTraining(response) else item
                            }
                            else -> item
                        }
                    })
                }
                else -> model
            }
        }
    }

    fun onTrainingSelected(trainingId: com.m360.mobile.design.TrainingId) {
        // The when is exhaustive over COURSE and PATH. Both destinations return to the My Work
        // tab.
        val navigation = when (trainingId.type) {
            TrainingType.COURSE -> CourseNavigation.FreeCourse(trainingId.id, HomeTab.MyWork)
            TrainingType.PATH -> PathNavigation.Path(trainingId.id, HomeTab.MyWork)
        }
        // emit suspends until subscribers receive the event, so it runs in its own coroutine.
        launch { _navigation.emit(navigation) }
    }
}
