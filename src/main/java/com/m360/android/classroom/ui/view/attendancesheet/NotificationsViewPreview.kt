/*
 * Shows NotificationsView by itself, outside the full attendance sheet, with a calendar-check
 * icon, a title and a description.
 */
package com.m360.android.classroom.ui.view.attendancesheet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.m360.android.classroom.R
import com.m360.android.design.compose.theme.M360Theme

@Preview
@Composable
fun NotificationsViewPreview() {
    // Modifier order sets the size: the background is applied before the padding, so the 16 dp
    // inset is also filled. The 300 dp width applies inside that inset, which makes the preview
    // 300 + 2 × 16 = 332 dp wide.
    NotificationsView(
        iconResourceId = R.drawable.ic_calendar_check,
        title = "Congratulations Jordan!",
        description = "You have successfully checked in to this slot.",
        modifier = Modifier
            .background(M360Theme.colors.backgroundApp)
            .padding(16.dp)
            .width(300.dp)
    )
}
