/*
 * Shows the attendance sheet's Error state in the design-time preview: a calendar icon, a title
 * and a description, drawn by AttendanceSheetView with empty callbacks.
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

@Preview
@Composable
fun AttendanceSheetErrorPreview() {
    val content = AttendanceSheetUiModel.Content(
        state = AttendanceSheetUiModel.Content.State.Error(
            iconResourceId = R.drawable.ic_calendar,
            title = "Item not found",
            description = "This slot does not exist, or you don't have the permissions to view it.",
        )
    )
    // The state is wrapped only because AttendanceSheetView takes a MutableState, and no callback
    // here changes it, so the error screen stays fixed.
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
