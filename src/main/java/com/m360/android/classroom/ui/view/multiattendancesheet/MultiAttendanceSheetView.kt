package com.m360.android.classroom.ui.view.multiattendancesheet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.m360.android.classroom.R
import com.m360.android.classroom.ui.view.attendancesheet.NotificationsView
import com.m360.android.classroom.ui.view.checkin.CheckInView
import com.m360.android.classroom.ui.view.checkin.SlotView
import com.m360.android.design.compose.M360TopBar
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.mobile.classroom.navigation.LocationNavigation
import com.m360.mobile.classroom.ui.attendancesheet.AttendanceSheetUiModel.Content.State
import com.m360.mobile.classroom.ui.multiattendancesheet.MultiAttendanceSheetsUiModel

/** Every attendance sheet of a slot, each checked in to with its own code. */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun MultiAttendanceSheetView(
    uiModel: MultiAttendanceSheetsUiModel,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    onRetry: () -> Unit,
    onLocation: (LocationNavigation) -> Unit,
    onSecretCodeUpdated: (String) -> Unit,
    onCheckInTap: (String, String) -> Unit,
) = Column(Modifier.fillMaxSize()) {
    M360TopBar(title = stringResource(R.string.attendance_sheet_title), onBack = onBack, modifier = Modifier.fillMaxWidth())
    when (uiModel) {
        MultiAttendanceSheetsUiModel.Loading -> LoadingView()
        is MultiAttendanceSheetsUiModel.Error -> ErrorPlaceholderView(uiModel.error, onRetry)
        is MultiAttendanceSheetsUiModel.Content -> Box(Modifier.fillMaxSize().pullRefresh(rememberPullRefreshState(false, onRefresh))) {
            Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(32.dp)) {
                uiModel.sheets.forEach { (id, state) ->
                    when (state) {
                        is State.ToCheckIn -> CheckInView(state.checkInUiModel, { onSecretCodeUpdated(id) }, { onCheckInTap(id, it) }, onLocation)
                        is State.Notification -> Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                            SlotView(state.slot, onLocation)
                            NotificationsView(state.icon, state.title, state.message, Modifier.fillMaxWidth())
                        }
                        is State.Error -> NotificationsView(state.icon, state.title, state.message, Modifier.fillMaxWidth())
                    }
                }
            }
        }
    }
}
