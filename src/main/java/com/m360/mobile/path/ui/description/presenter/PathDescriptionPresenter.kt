/*
 * Drives the path header screen. start loads the detailed path through LoadDetailedPathInteractor
 * and publishes Loading, then Content or Error, on uiModel, while the click handlers emit
 * destinations on navigation. onChooseSession reuses the path id that start stores, so start must
 * run first.
 */
package com.m360.mobile.path.ui.description.presenter

import com.m360.mobile.course.navigation.CourseNavigation
import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.design.TrainingType
import com.m360.mobile.design.TrainingUiModel
import com.m360.mobile.path.core.interactor.LoadDetailedPathInteractor
import com.m360.mobile.path.navigation.PathNavigation
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.toId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlin.time.Duration

/** A path's header: picture, author, progress, its requirements, and choosing a session when the learner has none. */
class PathDescriptionPresenter(
    uiScope: CoroutineScope,
    private val pathLoader: LoadDetailedPathInteractor,
    private val uiModelMapper: PathDescriptionUiModelMapper,
    private val errorUiModelMapper: ErrorUiModelMapper,
) : CoroutineScope by uiScope {
    private val _uiModel = MutableStateFlow<PathDescriptionUiModel>(PathDescriptionUiModel.Loading)
    val uiModel: KmpStateFlow<PathDescriptionUiModel> = KmpStateFlow(_uiModel)

    /**
     * With no replay or buffer, an emission waits for the current collectors and is lost when
     * nothing is collecting.
     */
    private val _navigation = MutableSharedFlow<Navigation>()
    val navigation: KmpFlow<Navigation> = KmpFlow(_navigation)

    private lateinit var pathId: String

    fun start(pathId: String) {
        this.pathId = pathId
        _uiModel.value = PathDescriptionUiModel.Loading
        launch {
            val request = LoadDetailedPathInteractor.Request(pathId.toId(), Duration.ZERO, canGenerateCertificate = true, generatedCertificate = null)
            // Each start writes its own result, so when two loads overlap, the one that finishes
            // last stays on screen.
            _uiModel.value = when (val response = pathLoader.load(request)) {
                is LoadDetailedPathInteractor.Response.Success -> uiModelMapper.map(response)
                is LoadDetailedPathInteractor.Response.Failure ->
                    PathDescriptionUiModel.Error(errorUiModelMapper.mapError(response.error, "error_network_title", "path_network_error_message"))
            }
        }
    }

    fun onRequirementClick(training: TrainingUiModel) {
        val id = training.trainingId.id
        // E.g. a requirement whose trainingId has type PATH and id p1 opens
        // PathNavigation.Path(p1); every other type opens as a free course.
        navigate(if (training.trainingId.type == TrainingType.PATH) PathNavigation.Path(id) else CourseNavigation.FreeCourse(id))
    }

    fun onChooseSession() = navigate(PathNavigation.SessionSelection(pathId))

    /**
     * Emitting in a new coroutine keeps the click handlers non-suspending.
     */
    private fun navigate(navigation: Navigation) {
        launch { _navigation.emit(navigation) }
    }
}
