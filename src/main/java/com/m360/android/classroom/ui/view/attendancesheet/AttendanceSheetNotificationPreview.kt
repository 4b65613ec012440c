/*
 * Shows the attendance sheet's Notification state in the design-time preview. That state pairs a
 * message (icon, title, description) with the slot it concerns and the user's first name. The
 * model is built once, kept in remembered mutable state and drawn by AttendanceSheetView with
 * empty callbacks, so the screen does not change.
 */
package com.m360.android.classroom.ui.view.attendancesheet

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

import com.m360.android.classroom.R
import com.m360.mobile.classroom.ui.attendancesheet.AttendanceSheetUiModel
import com.m360.mobile.classroom.ui.checkIn.AttendanceSlotUiModel

@Preview
@Composable
fun AttendanceSheetNotificationPreview() {
    // The slot values match the check-in preview, so both states can be compared with the same
    // long title and location.
    val content = AttendanceSheetUiModel.Content(
        state = AttendanceSheetUiModel.Content.State.Notification(
            iconResourceId = R.drawable.ic_calendar_check,
            slot = AttendanceSlotUiModel(
                id = "",
                title = "Classroom slot title that goes across two lines",
                date = "01/10/2022 11:00 AM \u2013 2:00 PM (Europe/France)",
                instructor = "Morgan Hale",
                location = "Leonardo DaVinci room, 8 avenue des Tilleuls 75000 Paris",
                isHyperlink = false,
            ),
            title = "Congratulations Jordan!",
            description = "You successfully checked in to this slot.",
            userFirstName = "Jordan",
        )
    )
    // remember keeps one state holder across recompositions, so the preview does not create a new
    // one on each pass.
    val state = remember { mutableStateOf(content) }
    AttendanceSheetView(
        state = state,
        onSlotClick = {},
        onCancelClick = {},
        checkIn = {},
        requestAttendanceClick = {},
        onAddToCalendarClick = {},
        modifier = Modifier.fillMaxSize()
    )
}
