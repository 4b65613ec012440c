/*
 * Shows the attendance sheet in its check-in state in the Compose design-time preview, using fixed
 * sample data. A Content model wraps a ToCheckIn state, which holds a CheckInUiModel with the
 * user's name, the slot details and an open check-in status. That model goes into a remembered
 * mutable state and is handed to AttendanceSheetView with empty callbacks, so taps do nothing and
 * the shown state never changes.
 */
package com.m360.android.classroom.ui.view.attendancesheet

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

import com.m360.mobile.classroom.ui.attendancesheet.AttendanceSheetUiModel
import com.m360.mobile.classroom.ui.checkIn.AttendanceSlotUiModel
import com.m360.mobile.classroom.ui.checkIn.CheckInUiModel

@Preview
@Composable
fun AttendanceSheetCheckInPreview() {
    // The long slot title and location exercise line wrapping.
    val content = AttendanceSheetUiModel.Content(
        state = AttendanceSheetUiModel.Content.State.ToCheckIn(
            CheckInUiModel(
                userFamilyName = "Jordan Blake",
                slot = AttendanceSlotUiModel(
                    id = "",
                    title = "Classroom slot title that goes across two lines",
                    date = "01/10/2022 11:00 AM \u2013 2:00 PM (Europe/France)",
                    instructor = "Morgan Hale",
                    location = "Leonardo DaVinci room, 8 avenue des Tilleuls 75000 Paris",
                    isHyperlink = false,
                ),
                hasClassroomRightFeature = false,
                status = CheckInUiModel.CheckInStatus.CheckInIsOpen,
            )
        )
    )
    // remember keeps the same MutableState across recompositions, and AttendanceSheetView takes
    // that holder rather than a plain model; nothing in the preview ever writes to it.
    val state = remember { mutableStateOf(content) }
    // fillMaxSize lets the sheet use the whole preview surface, which matters for how the wrapped
    // title and location lay out.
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
