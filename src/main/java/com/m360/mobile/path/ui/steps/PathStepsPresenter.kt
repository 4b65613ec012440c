/*
 * Drives the path steps screen. start sets Loading and runs PathStepsStart in the presenter's
 * scope, passing it the presenter, the step id and the path id. getStepUiModel and toErrorUiModel
 * build the Content and Error states from a response or an error. The click handlers read the
 * loaded response kept in data and emit destinations on navigation.
 */
package com.m360.mobile.path.ui.steps

import com.m360.mobile.classroom.navigation.ClassroomNavigation
import com.m360.mobile.course.navigation.CourseNavigation
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.path.core.interactor.LoadDetailedPathInteractor
import com.m360.mobile.path.navigation.PathNavigation
import com.m360.mobile.path.ui.description.presenter.PathDescriptionUiModelMapper
import com.m360.mobile.path.ui.description.presenter.PathStepUiModel
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.toId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

sealed class PathStepsUiModel {
    data class Content(val steps: List<PathStepUiModel>, val focusedStepId: String?) : PathStepsUiModel()
    data class Error(val error: ErrorUiModel) : PathStepsUiModel()
    object Loading : PathStepsUiModel()
}

/** A path's steps; an open step leads to its course, sub-path or classroom slots in the learner's session, a classroom's sheet to its check-in. */
class PathStepsPresenter(
    uiScope: CoroutineScope,
    internal val pathLoader: LoadDetailedPathInteractor,
    private val uiModelMapper: PathDescriptionUiModelMapper,
    private val errorUiModelMapper: ErrorUiModelMapper,
) : CoroutineScope by uiScope {
    internal val _uiModel = MutableStateFlow<PathStepsUiModel>(PathStepsUiModel.Loading)
    val uiModel: KmpStateFlow<PathStepsUiModel> = KmpStateFlow(_uiModel)

    private val _navigation = MutableSharedFlow<Navigation>()
    val navigation: KmpFlow<Navigation> = KmpFlow(_navigation)

    /**
     * Null means nothing has been loaded, and both click handlers return without acting while it
     * is null.
     */
    internal var data: LoadDetailedPathInteractor.Response.Success? = null

    fun start(pathId: String, stepId: String? = null) {
        _uiModel.value = PathStepsUiModel.Loading
        launch { PathStepsStart(this@PathStepsPresenter, stepId, pathId).run() }
    }

    /**
     * The given step id becomes focusedStepId unchanged, and null means no step is focused.
     */
    internal fun getStepUiModel(response: LoadDetailedPathInteractor.Response.Success, stepId: String?) =
        PathStepsUiModel.Content(uiModelMapper.mapSteps(response), stepId)

    internal fun toErrorUiModel(error: M360Error) =
        PathStepsUiModel.Error(errorUiModelMapper.mapError(error, "error_network_title", "path_network_error_message"))

    fun onStepClick(step: PathStepUiModel) {
        val data = data ?: return
        // Locked steps never navigate, and neither do Assessment steps, since they map to null
        // below.
        if (step.isLocked) return
        val sessionId = data.tracking?.sessionId
        val pathId = data.detailedPath.path.id.raw
        // first throws NoSuchElementException when the clicked row's id is not among the loaded
        // path's steps, so the rows must come from this same data.
        val navigation = when (data.detailedPath.path.steps.first { it.id == step.id }.type) {
            // Course and Classroom steps need the session id from tracking, and without it the
            // click does nothing. E.g. course step c1 in session s1 opens
            // CourseNavigation.PathCourse(c1, s1).
            Path.Step.Type.Course -> sessionId?.let { CourseNavigation.PathCourse(step.id, it) }
            // A sub-path opens without needing any session.
            Path.Step.Type.Path -> PathNavigation.Path(step.id)
            Path.Step.Type.Classroom -> sessionId?.let { PathNavigation.SlotSelection(pathId, it) }
            Path.Step.Type.Assessment -> null
        } ?: return
        launch { _navigation.emit(navigation) }
    }

    /** A classroom step's one sheet opens its check-in; several, those of the slot. */
    fun onAttendanceSheetClick(step: PathStepUiModel) {
        val sheets = data?.detailedPath?.attendanceSheets?.get(step.id.toId()).orEmpty()
        // A single sheet opens directly. With several, the first sheet's slot id opens them all,
        // and no sheets or no data means no navigation.
        val navigation = sheets.singleOrNull()?.let { ClassroomNavigation.AttendanceSheet(it.id.raw) }
            ?: sheets.firstOrNull()?.let { ClassroomNavigation.MultiAttendanceSheets(it.slotId.raw) } ?: return
        launch { _navigation.emit(navigation) }
    }
}
