/*
 * Drives the screen for a single attendance sheet. start publishes Loading and then Content or
 * Error through uiModel. The loaded sheet is kept so that onSecretCodeValidated can check in with
 * it, and that method does nothing until a load has succeeded. Each check-in result replaces the
 * whole Content with the state that checkInState returns.
 */
package com.m360.mobile.classroom.ui.attendancesheet

import com.m360.mobile.classroom.core.boundary.ClassroomRepository
import com.m360.mobile.classroom.core.entity.AttendanceSheet
import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.error.toM360Error
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** An attendance sheet: the learner checks in to its slot with the sheet's secret code. */
class AttendanceSheetPresenter(
    uiScope: CoroutineScope,
    private val classroomRepository: ClassroomRepository,
    private val errorUiModelMapper: ErrorUiModelMapper,
) : CoroutineScope by uiScope {
    private val _uiModel = MutableStateFlow<AttendanceSheetUiModel>(AttendanceSheetUiModel.Loading)
    val uiModel: KmpStateFlow<AttendanceSheetUiModel> = KmpStateFlow(_uiModel)

    /**
     * Set only by a successful start, and null before that.
     */
    private var sheet: AttendanceSheet? = null

    fun start(attendanceSheetId: String) {
        _uiModel.value = AttendanceSheetUiModel.Loading
        launch {
            // A failure goes through toM360Error and the shared ErrorUiModelMapper, so the screen
            // shows the app's standard error view.
            _uiModel.value = classroomRepository.getAttendanceSheet(attendanceSheetId).fold(
                { sheet = it; AttendanceSheetUiModel.Content(it.toState()) },
                { AttendanceSheetUiModel.Error(errorUiModelMapper.mapError(it.toM360Error())) },
            )
        }
    }

    /** A code being typed again clears the refusal of the last one. */
    fun onSecretCodeUpdated() = _uiModel.update { if (it is AttendanceSheetUiModel.Content) it.copy(it.state.withoutCodeError()) else it }

    fun onSecretCodeValidated(code: String) {
        val sheet = sheet ?: return
        launch { _uiModel.value = AttendanceSheetUiModel.Content(classroomRepository.checkInState(sheet, code)) }
    }
}
