/*
 * Hosts a Compose screen for the attendance sheets of one classroom slot. The slot id arrives as
 * an intent extra and is converted to an id for each presenter call: start, refresh, retry and the
 * restart after the activity returns from the stopped state. The view renders the presenter's
 * uiModel and passes user actions back to the presenter, the location navigator, or finish.
 */
package com.m360.android.classroom.ui.view.multiattendancesheet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.extra
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.classroom.navigation.LocationNavigator
import com.m360.mobile.classroom.ui.multiattendancesheet.MultiAttendanceSheetsPresenter
import com.m360.mobile.util.toId
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class MultiAttendanceSheetsActivity : FragmentActivity() {

    companion object {
        private const val EXTRA_CLASSROOM_SLOT_ID = "classroomSlotId"

        /**
         * Callers should start the screen through this method, because classroomSlotId reads the
         * extra under this same key.
         */
        fun createIntent(context: Context, classroomSlotId: String): Intent {
            return Intent(context, MultiAttendanceSheetsActivity::class.java).apply {
                putExtra(EXTRA_CLASSROOM_SLOT_ID, classroomSlotId)
            }
        }
    }

    private val classroomSlotId: String by extra(EXTRA_CLASSROOM_SLOT_ID)

    // The presenter is kept in a view model and started with the slot id once created
    private val presenter: MultiAttendanceSheetsPresenter by presenterInViewModel(
        createPresenter = { scope -> get<MultiAttendanceSheetsPresenter> { parametersOf(scope) } },
        startPresenter = { start(classroomSlotId.toId()) }
    )

    /**
     * The navigator receives this activity as its parameter, so it is tied to this screen's
     * context.
     */
    private val locationNavigator: LocationNavigator by inject { parametersOf(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            M360Theme {
                // Collection pauses while the activity is below STARTED, so hidden screens receive
                // no updates.
                val uiModel by presenter.uiModel.collectAsStateWithLifecycle()

                MultiAttendanceSheetView(
                    uiModel,
                    ::finish,
                    { presenter.refresh(classroomSlotId.toId()) },
                    { presenter.retry(classroomSlotId.toId()) },
                    locationNavigator::navigate,
                    presenter::onSecretCodeUpdated,
                    presenter::onCheckInTap
                )
            }
        }
    }

    /**
     * onRestart is skipped on first launch, where startPresenter does the first start, so this
     * call only covers returns from the stopped state.
     */
    override fun onRestart() {
        super.onRestart()
        presenter.start(classroomSlotId.toId())
    }
}
