package com.m360.android.classroom.ui.view.attendancesheet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.fragment.app.FragmentActivity
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.extra
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.classroom.navigation.LocationNavigator
import com.m360.mobile.classroom.ui.attendancesheet.AttendanceSheetPresenter
import org.koin.android.ext.android.getKoinScope
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

internal class AttendanceSheetActivity : FragmentActivity() {
    companion object {
        private const val EXTRA_ATTENDANCE_SHEET_ID = "attendanceSheetId"

        /**
         * Only way to build a launch intent: the activity reads its sheet id from this extra, so
         * starting it without one leaves attendanceSheetId unset.
         */
        fun createIntent(context: Context, attendanceSheetId: String): Intent {
            return Intent(context, AttendanceSheetActivity::class.java).apply {
                putExtra(EXTRA_ATTENDANCE_SHEET_ID, attendanceSheetId)
            }
        }
    }

    private val attendanceSheetId by extra<String>(EXTRA_ATTENDANCE_SHEET_ID)
    /**
     * The presenter lives in a ViewModel, so it survives configuration changes; start runs with
     * the sheet id from the launching intent rather than on every onCreate.
     */
    private val presenter by presenterInViewModel(
        createPresenter = { scope -> getKoinScope().get<AttendanceSheetPresenter>(parameters = { parametersOf(scope) }) },
        startPresenter = { start(attendanceSheetId) }
    )
    /**
     * Receives this activity as a parameter so navigation can start from the current screen.
     */
    private val locationNavigator by inject<LocationNavigator> { parametersOf(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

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
