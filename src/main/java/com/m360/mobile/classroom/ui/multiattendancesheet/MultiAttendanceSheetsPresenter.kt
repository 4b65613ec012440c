/*
 * Drives the screen that lists every attendance sheet of one classroom slot, each with its own
 * check-in. refresh loads the sheets, keeps them as the list that onCheckInTap looks up, and
 * publishes one state per sheet id. Later actions rewrite only that sheet's entry through
 * updateSheet. The per-sheet states come from toState, withoutCodeError and checkInState, shared
 * with the single sheet screen.
 */
package com.m360.mobile.classroom.ui.multiattendancesheet

import com.m360.mobile.classroom.core.boundary.ClassroomRepository
import com.m360.mobile.classroom.core.entity.AttendanceSheet
import com.m360.mobile.classroom.core.entity.ClassroomSlot
import com.m360.mobile.classroom.ui.attendancesheet.AttendanceSheetUiModel
import com.m360.mobile.classroom.ui.attendancesheet.checkInState
import com.m360.mobile.classroom.ui.attendancesheet.toState
import com.m360.mobile.classroom.ui.attendancesheet.withoutCodeError
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.util.Id
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.error.toM360Error
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

sealed class MultiAttendanceSheetsUiModel {
    data object Loading : MultiAttendanceSheetsUiModel()

    data class Error(val error: ErrorUiModel) : MultiAttendanceSheetsUiModel()

    /** Each sheet of the slot by its id, checked in to one by one. */
    data class Content(val sheets: Map<String, AttendanceSheetUiModel.Content.State>) : MultiAttendanceSheetsUiModel()
}

/** The attendance sheets of one classroom slot. */
class MultiAttendanceSheetsPresenter(
    uiScope: CoroutineScope,
    private val classroomRepository: ClassroomRepository,
    private val errorUiModelMapper: ErrorUiModelMapper,
) : CoroutineScope by uiScope {
    private val _uiModel = MutableStateFlow<MultiAttendanceSheetsUiModel>(MultiAttendanceSheetsUiModel.Loading)
    val uiModel: KmpStateFlow<MultiAttendanceSheetsUiModel> = KmpStateFlow(_uiModel)

    /**
     * The sheets of the last successful load. A failed refresh leaves them as they were.
     */
    private var sheets: List<AttendanceSheet> = emptyList()

    fun start(classroomSlotId: Id<ClassroomSlot>) {
        _uiModel.value = MultiAttendanceSheetsUiModel.Loading
        refresh(classroomSlotId)
    }

    /**
     * Unlike start, refresh does not publish Loading, so the current content stays on screen until
     * the new result replaces it. associate keeps the list order, and for a repeated id it keeps
     * the last sheet.
     */
    fun refresh(classroomSlotId: Id<ClassroomSlot>) {
        launch {
            _uiModel.value = classroomRepository.getAttendanceSheets(classroomSlotId.raw).fold(
                { loaded -> sheets = loaded; MultiAttendanceSheetsUiModel.Content(loaded.associate { it.id.raw to it.toState() }) },
                { MultiAttendanceSheetsUiModel.Error(errorUiModelMapper.mapError(it.toM360Error())) },
            )
        }
    }

    /**
     * A retry goes back through Loading.
     */
    fun retry(classroomSlotId: Id<ClassroomSlot>) = start(classroomSlotId)

    fun onSecretCodeUpdated(attendanceSheetId: String) = updateSheet(attendanceSheetId) { it.withoutCodeError() }

    fun onCheckInTap(attendanceSheetId: String, code: String) {
        // An id that is not in the last loaded list is ignored.
        val sheet = sheets.find { it.id.raw == attendanceSheetId } ?: return
        launch {
            // The state is computed before updateSheet runs, so the update applies to the model
            // that is current when the call returns. This keeps any changes made to other sheets
            // in the meantime.
            val state = classroomRepository.checkInState(sheet, code)
            updateSheet(attendanceSheetId) { state }
        }
    }

    /**
     * Only Content is rewritten. Under Loading or Error, or for an unknown id, the model stays the
     * same.
     */
    private fun updateSheet(attendanceSheetId: String, transform: (AttendanceSheetUiModel.Content.State) -> AttendanceSheetUiModel.Content.State) =
        _uiModel.update { model ->
            if (model is MultiAttendanceSheetsUiModel.Content) model.copy(model.sheets.mapValues { (id, state) -> if (id == attendanceSheetId) transform(state) else state }) else model
        }
}
