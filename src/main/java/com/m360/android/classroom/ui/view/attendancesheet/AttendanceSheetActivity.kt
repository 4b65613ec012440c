/*
 * Shows an attendance sheet screen and lets the user check in to a slot with a secret code. The
 * activity reads a sheet id from its intent, gets a presenter from Koin, starts it with that id,
 * and renders the presenter's uiModel through AttendanceSheetView. That view switches between
 * loading, a retryable error and content. Content then switches between a check-in form, a
 * notification with the slot and a back button, and an error with a back button. User actions go
 * back up as callbacks to the presenter, the location navigator or finish().
 */
package com.m360.android.classroom.ui.view.attendancesheet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import com.m360.android.classroom.R
import com.m360.android.classroom.ui.view.checkin.CheckInView
import com.m360.android.classroom.ui.view.checkin.SlotView
import com.m360.android.design.compose.M360Button
import com.m360.android.design.compose.M360ButtonStyle
import com.m360.android.design.compose.M360TopBar
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.extra
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.classroom.navigation.LocationNavigation
import com.m360.mobile.classroom.navigation.LocationNavigator
import com.m360.mobile.classroom.ui.attendancesheet.AttendanceSheetPresenter
import com.m360.mobile.classroom.ui.attendancesheet.AttendanceSheetUiModel
import com.m360.mobile.classroom.ui.checkIn.AttendanceSlotUiModel
import com.m360.mobile.classroom.ui.checkIn.CheckInUiModel
import org.koin.android.ext.android.getKoinScope
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/**
 * Hosts the screen and wires each callback to the presenter, the navigator or finish(); all UI
 * state comes from the presenter's uiModel.
 */
internal class AttendanceSheetActivity : FragmentActivity() {
    companion object {
        /**
         * createIntent writes this key and the attendanceSheetId delegate reads it, so both must
         * keep using this same constant.
         */
        private const val EXTRA_ATTENDANCE_SHEET_ID = "attendanceSheetId"

        /**
         * Callers open the screen through this intent, which carries the sheet id as a String
         * extra.
         */
        fun createIntent(context: Context, attendanceSheetId: String): Intent {
            return Intent(context, AttendanceSheetActivity::class.java).apply {
                putExtra(EXTRA_ATTENDANCE_SHEET_ID, attendanceSheetId)
            }
        }
    }

    /**
     * Read through the same key that createIntent writes, so a sheet id is only present when the
     * activity was opened with createIntent.
     */
    private val attendanceSheetId by extra<String>(EXTRA_ATTENDANCE_SHEET_ID)
    /**
     * The factory passes the scope it is given to Koin as a construction parameter for the
     * presenter. The start lambda starts loading for this sheet id, and onRestart later repeats
     * the same start call with the same id.
     */
    private val presenter by presenterInViewModel(
        createPresenter = { scope -> getKoinScope().get<AttendanceSheetPresenter>(parameters = { parametersOf(scope) }) },
        startPresenter = { start(attendanceSheetId) }
    )
    /**
     * Koin's inject resolves lazily, and this activity is passed as the parameter the navigator is
     * built with.
     */
    private val locationNavigator by inject<LocationNavigator> { parametersOf(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // collectAsState subscribes to uiModel, so each new model the presenter emits recomposes
        // the screen. The top-bar back arrow and the back button both end up in finish().
        setContent {
            M360Theme {
                AttendanceSheetView(
                    state = presenter.uiModel.collectAsState(),
                    onBack = { finish() },
                    onRestart = { presenter.start(attendanceSheetId) },
                    onSecretCodeUpdated = { presenter.onSecretCodeUpdated() },
                    onSecretCodeValidated = { code -> presenter.onSecretCodeValidated(code) },
                    modifier = Modifier.fillMaxSize(),
                    onLocation = locationNavigator::navigate,
                )
            }
        }
    }
}

/**
 * Takes a State rather than a plain model, so the activity can pass a collected flow and the
 * previews can pass a remembered mutableStateOf. The view itself keeps no state.
 */
@Composable
fun AttendanceSheetView(
    state: State<AttendanceSheetUiModel>,
    onBack: () -> Unit,
    onRestart: () -> Unit,
    onSecretCodeUpdated: () -> Unit,
    onSecretCodeValidated: (String) -> Unit,
    onLocation: (LocationNavigation) -> Unit,
    modifier: Modifier = Modifier
) {
    // The Scaffold's paddingValues are applied inside the Box background, so the background also
    // fills the area behind the top bar while the content starts below it.
    Scaffold(
        topBar = {
            M360TopBar(
                title = stringResource(id = R.string.attendance_sheet_title),
                onBack = onBack,
                modifier = Modifier.fillMaxWidth()
            )
        }
    ) { paddingValues ->
        Box(
            modifier.background(color = M360Theme.colors.backgroundApp)
                .padding(paddingValues),
            contentAlignment = Alignment.TopStart
        ) {
            // The caller's modifier stays on the outer Box, and content gets a fresh chain
            // instead. Width is capped first, then scrolling, then padding, so the padding scrolls
            // along with the content. A top-level Error retries through onRestart, while the
            // content-level Error only offers going back.
            when (val uiModel = state.value) {
                is AttendanceSheetUiModel.Content -> ContentView(
                    uiModel.state,
                    onBack,
                    onSecretCodeUpdated,
                    onSecretCodeValidated,
                    onLocation,
                    modifier = Modifier
                        .widthIn(max = 544.dp)
                        .verticalScroll(rememberScrollState())
                        .padding(vertical = 24.dp, horizontal = 16.dp)
                )

                is AttendanceSheetUiModel.Error -> ErrorPlaceholderView(uiModel.error, onRestart)
                is AttendanceSheetUiModel.Loading -> LoadingView()
            }
        }
    }
}

/**
 * Picks the body for one content state. ToCheckIn receives the modifier unchanged, while
 * Notification and Error put fillMaxSize ahead of the passed width cap, scroll and padding.
 */
@Composable
private fun ContentView(
    state: AttendanceSheetUiModel.Content.State,
    onBack: () -> Unit,
    onSecretCodeUpdated: () -> Unit,
    onSecretCodeValidated: (String) -> Unit,
    onLocation: (LocationNavigation) -> Unit,
    modifier: Modifier = Modifier
) {
    // The when is exhaustive over the three State subtypes handled here, so a new subtype needs a
    // branch before it can be shown.
    when (state) {
        is AttendanceSheetUiModel.Content.State.ToCheckIn -> CheckInView(
            state.checkInUiModel,
            onSecretCodeUpdated,
            onSecretCodeValidated,
            onLocation,
            modifier = modifier
        )

        is AttendanceSheetUiModel.Content.State.Notification -> NotificationView(
            state,
            onBack,
            onLocation,
            modifier = Modifier.fillMaxSize().then(modifier)
        )

        is AttendanceSheetUiModel.Content.State.Error -> ErrorView(
            state,
            onBack,
            modifier = Modifier.fillMaxSize().then(modifier)
        )
    }
}

@Composable
private fun NotificationView(
    notification: AttendanceSheetUiModel.Content.State.Notification,
    onBack: () -> Unit,
    onLocation: (destination: LocationNavigation) -> Unit,
    modifier: Modifier = Modifier
) {
    // The height floor gives the column a minimum height to work with. The weighted
    // NotificationsView then takes whatever height is left, which pushes BackButton to the bottom.
    Column(
        modifier = modifier
            .heightIn(min = 400.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Shows the slot above the message; location taps inside the slot go to onLocation.
        SlotView(
            notification.slot,
            onLocation = onLocation,
            modifier = Modifier.fillMaxWidth()
        )
        // icon, title and message are passed straight from the state as they are; the previews
        // build them from R.drawable and R.string ids.
        NotificationsView(
            icon = notification.icon,
            title = notification.title,
            message = notification.message,
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .weight(1f)
        )
        // Leaving works the same as the top-bar back arrow, through the same onBack.
        BackButton(onBack)
    }
}

@Composable
private fun ErrorView(
    error: AttendanceSheetUiModel.Content.State.Error,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Same layout as NotificationView without the slot row, and with a lower minimum height.
    Column(
        modifier = modifier
            .heightIn(min = 300.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Takes the message's icon, title and message from the content-level Error state.
        NotificationsView(
            icon = error.icon,
            title = error.title,
            message = error.message,
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .weight(1f)
        )
        BackButton(onBack)
    }
}

/**
 * Shared by NotificationView and ErrorView as a full-width secondary button. It only calls onBack,
 * which in the activity finishes the screen.
 */
@Composable
private fun BackButton(onBack: () -> Unit) {
    M360Button(
        onClick = onBack,
        text = stringResource(R.string.attendance_sheet_cancel_button_title),
        style = M360ButtonStyle.Secondary,
        modifier = Modifier.fillMaxWidth()
    )
}

/**
 * Renders the check-in form with an empty code and no error, using fixed sample slot data and
 * no-op callbacks.
 */
@Preview
@Composable
private fun AttendanceSheetCheckInPreview() {
    M360Theme {
        // Feeds a remembered mutableStateOf, so the preview never goes through a presenter.
        AttendanceSheetView(
            remember {
                mutableStateOf(
                    AttendanceSheetUiModel.Content(
                        state = AttendanceSheetUiModel.Content.State.ToCheckIn(
                            CheckInUiModel.Secret(
                                slot = AttendanceSlotUiModel(
                                    id = "slot", title = "Workshop", date = "Lundi 5 février 2024 10:00 12:00",
                                    location = "1 Example Street, Sample City, Canada", instructor = null, isHyperlink = false
                                ), value = "", error = null
                            )
                        )
                    )
                )
            },
            onBack = {},
            onRestart = {},
            onSecretCodeUpdated = {},
            onSecretCodeValidated = {},
            onLocation = {}
        )
    }
}

/**
 * Renders the notification state with the same sample slot, plus a sample icon and success
 * strings.
 */
@Preview
@Composable
private fun AttendanceSheetNotificationsPreview() {
    M360Theme {
        // Uses the same remembered-state setup and no-op callbacks as the check-in preview.
        AttendanceSheetView(
            remember {
                mutableStateOf(
                    AttendanceSheetUiModel.Content(
                        state = AttendanceSheetUiModel.Content.State.Notification(
                            slot = AttendanceSlotUiModel(
                                id = "slot", title = "Workshop", date = "Lundi 5 février 2024 10:00 12:00",
                                location = "1 Example Street, Sample City, Canada", instructor = null, isHyperlink = false
                            ),
                            icon = R.drawable.ui_ico_lightning_m,
                            title = R.string.attendance_sheet_notifications_attendance_success_title,
                            message = R.string.attendance_sheet_notifications_attendance_success_instructions
                        )
                    )
                )
            },
            onBack = {},
            onRestart = {},
            onSecretCodeUpdated = {},
            onSecretCodeValidated = {},
            onLocation = {}
        )
    }
}

/**
 * Renders the content-level error; it reuses the success strings and icon only as sample text, so
 * no slot row appears.
 */
@Preview
@Composable
private fun AttendanceSheetErrorPreview() {
    M360Theme {
        // Uses the same remembered-state setup and no-op callbacks as the other two previews.
        AttendanceSheetView(
            remember {
                mutableStateOf(
                    AttendanceSheetUiModel.Content(
                        state = AttendanceSheetUiModel.Content.State.Error(
                            icon = R.drawable.ui_ico_lightning_m,
                            title = R.string.attendance_sheet_notifications_attendance_success_title,
                            message = R.string.attendance_sheet_notifications_attendance_success_instructions
                        )
                    )
                )
            },
            onBack = {},
            onRestart = {},
            onSecretCodeUpdated = {},
            onSecretCodeValidated = {},
            onLocation = {}
        )
    }
}
