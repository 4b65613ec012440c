/*
 * Loads a path session's classroom slots into a state flow of UI models, lets the user self-enroll
 * in a slot, and emits a navigation event back to the path. Work runs in coroutines launched on
 * the injected UI scope, which the class acts as. start must run first because it sets the ids
 * that every other action reads.
 */
package com.m360.mobile.classroom.ui.slotselection

import com.m360.mobile.classroom.core.entity.Classroom
import com.m360.mobile.classroom.core.entity.ClassroomSlot
import com.m360.mobile.classroom.core.interactor.GetClassroomSlotsInteractor
import com.m360.mobile.classroom.core.interactor.SelfEnrollInteractor
import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.path.navigation.PathNavigation
import com.m360.mobile.util.Id
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.error.M360Error
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

public class SlotSelectionPresenter(
    uiScope: CoroutineScope,
    private val getClassroomSlots: GetClassroomSlotsInteractor,
    private val selfEnroll: SelfEnrollInteractor,
    private val errorUiModelMapper: ErrorUiModelMapper,
) : CoroutineScope by uiScope {

    /**
     * Set only by start; reading either before then throws UninitializedPropertyAccessException.
     */
    private lateinit var pathId: String
    private lateinit var pathSessionId: String

    private val _uiModel = MutableStateFlow<SlotSelectionUiModel>(SlotSelectionUiModel.Loading)
    public val uiModel: KmpStateFlow<SlotSelectionUiModel> = KmpStateFlow(_uiModel)

    private val _pathNavigation = MutableSharedFlow<PathNavigation>()
    public val pathNavigation: KmpFlow<PathNavigation> = KmpFlow(_pathNavigation)

    public fun start(
        pathId: String,
        pathSessionId: String,
    ) {
        this.pathId = pathId
        this.pathSessionId = pathSessionId
        _uiModel.update { SlotSelectionUiModel.Loading }
        // update is inline, so the suspending fetch runs inside its compare-and-set loop; if the
        // state changes meanwhile, for example through onRefresh, the fetch runs again before
        // storing.
        launch { _uiModel.update { fetchSlots() } }
    }

    public fun onRefresh() {
        // Only Content gets a refresh flag; Loading and Error stay unchanged while the fetch still
        // runs.
        _uiModel.update { current ->
            when (current) {
                is SlotSelectionUiModel.Content -> current.copy(isRefreshing = true)
                else -> current
            }
        }
        launch { _uiModel.update { fetchSlots() } }
    }

    public fun onDone(): Job = launch {
        // With no replay or buffer, emit drops the event when nothing is collecting.
        _pathNavigation.emit(PathNavigation.BackToPath(pathId = pathId))
    }

    private suspend fun fetchSlots(): SlotSelectionUiModel =
        when (val response = getClassroomSlots(pathSessionId)) {
            is GetClassroomSlotsInteractor.Response.Success ->
                SlotSelectionUiModelMapper(::onRegisterTap).map(response)
            is GetClassroomSlotsInteractor.Response.Failure ->
                SlotSelectionUiModel.Error(errorUiModelMapper.mapError(response.error))
        }

    public fun onRegisterTap(
        classroomId: Id<Classroom>,
        classroomSlotId: Id<ClassroomSlot>,
    ): Job = launch {
        // Enrollment runs outside update, so a concurrent state change cannot repeat it.
        val result = selfEnroll(classroomId, classroomSlotId)
        _uiModel.update { result }
    }

    private suspend fun selfEnroll(
        classroomId: Id<Classroom>,
        classroomSlotId: Id<ClassroomSlot>,
    ): SlotSelectionUiModel = when (val response = selfEnroll(pathSessionId, classroomId, classroomSlotId)) {
        is SelfEnrollInteractor.Response.Success -> fetchSlots()
        is SelfEnrollInteractor.Response.Failure -> when (val error = response.error) {
            is M360Error.Business -> SlotSelectionUiModel.Error(
                errorUiModelMapper.mapError(error, null, error.id),
            )
            else -> SlotSelectionUiModel.Error(errorUiModelMapper.mapError(error))
        }
    }
}
