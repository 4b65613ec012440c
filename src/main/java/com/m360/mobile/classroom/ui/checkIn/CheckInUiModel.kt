/*
 * Slot card and check-in input shared by the attendance sheet screens.
 */
package com.m360.mobile.classroom.ui.checkIn

/**
 * location is either an address or a link, and isHyperlink says which.
 */
data class AttendanceSlotUiModel(
    val id: String,
    val title: String,
    val date: String,
    val location: String,
    val instructor: String?,
    val isHyperlink: Boolean,
)

sealed class CheckInUiModel {
    /** The slot to check in to with the secret code: the code last sent, and why it was refused. */
    data class Secret(val slot: AttendanceSlotUiModel, val value: String, val error: String?) : CheckInUiModel()
}
