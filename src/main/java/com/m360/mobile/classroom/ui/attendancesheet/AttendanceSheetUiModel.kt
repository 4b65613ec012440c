/*
 * UI states of the attendance sheet screens, plus the mappings that both the single and the multi
 * sheet presenters use. toState turns an AttendanceSheet into either a success notification or the
 * code entry. withoutCodeError clears a refused code's message. checkInState calls the
 * repository's checkIn and maps the outcome to the next state. Icons, titles and messages are
 * looked up by resource key through Drawables and Strings.
 */
package com.m360.mobile.classroom.ui.attendancesheet

import com.m360.mobile.classroom.core.boundary.ClassroomRepository
import com.m360.mobile.classroom.core.entity.AttendanceSheet
import com.m360.mobile.classroom.ui.checkIn.AttendanceSlotUiModel
import com.m360.mobile.classroom.ui.checkIn.CheckInUiModel
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.error.toM360Error
import com.m360.mobile.util.ui.Drawables
import com.m360.mobile.util.ui.Strings
import java.text.DateFormat
import java.util.Date

sealed class AttendanceSheetUiModel {
    data object Loading : AttendanceSheetUiModel()

    data class Error(val error: ErrorUiModel) : AttendanceSheetUiModel()

    data class Content(val state: State) : AttendanceSheetUiModel() {
        /** [icon], [title] and [message] are resource ids. */
        sealed class State {
            data class ToCheckIn(val checkInUiModel: CheckInUiModel) : State()

            data class Notification(val slot: AttendanceSlotUiModel, val icon: Int, val title: Int, val message: Int) : State()

            data class Error(val icon: Int, val title: Int, val message: Int) : State()
        }
    }
}

/** The secret code to type, or the check-in done. */
internal fun AttendanceSheet.toState(code: String = "", error: String? = null): AttendanceSheetUiModel.Content.State {
    // location prefers the address, then the virtual link, and is empty when neither is set.
    // isHyperlink is true only when there is a link and no address. instructor is always null
    // here.
    val slot = AttendanceSlotUiModel(
        id = slot.id.raw,
        title = name,
        date = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(slot.startDate.milliseconds)),
        location = slot.address ?: slot.virtualLink.orEmpty(),
        instructor = null,
        isHyperlink = slot.address == null && slot.virtualLink != null,
    )
    return if (isCheckedIn) {
        AttendanceSheetUiModel.Content.State.Notification(
            slot,
            Drawables.getRes("ui_ico_lightning_m"),
            Strings.getRes("attendance_sheet_notifications_attendance_success_title"),
            Strings.getRes("attendance_sheet_notifications_attendance_success_instructions"),
        )
    } else {
        // code and error are carried only in this state, so a refused code stays typed alongside
        // its message.
        AttendanceSheetUiModel.Content.State.ToCheckIn(CheckInUiModel.Secret(slot, code, error))
    }
}

/**
 * Only ToCheckIn holds a code error. The cast holds because Secret is the only CheckInUiModel.
 * Other states come back unchanged.
 */
internal fun AttendanceSheetUiModel.Content.State.withoutCodeError(): AttendanceSheetUiModel.Content.State =
    if (this is AttendanceSheetUiModel.Content.State.ToCheckIn) copy((checkInUiModel as CheckInUiModel.Secret).copy(error = null)) else this

/** Checks the learner in with [code]: the sheet checked in, the wrong code's error, or an error with only a way back. */
internal suspend fun ClassroomRepository.checkInState(sheet: AttendanceSheet, code: String): AttendanceSheetUiModel.Content.State =
    checkIn(sheet.id.raw, code).fold(
        { sheet.copy(isCheckedIn = true).toState() },
        { error ->
            when (val m360Error = error.toM360Error()) {
                is M360Error.Business -> sheet.toState(code, Strings["attendance_sheet_wrong_code"])
                else -> {
                    // Every failure other than a Business one ends here, with no code entry. A
                    // Network error picks the network keys, such as ic_error_network and
                    // error_network_title. Anything else picks the technical ones.
                    val kind = if (m360Error is M360Error.Network) "network" else "technical"
                    AttendanceSheetUiModel.Content.State.Error(Drawables.getRes("ic_error_$kind"), Strings.getRes("error_${kind}_title"), Strings.getRes("error_${kind}_message"))
                }
            }
        },
    )
