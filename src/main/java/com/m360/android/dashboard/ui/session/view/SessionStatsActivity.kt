/*
 * Hosts a Compose screen of statistics for one session, whose id arrives as an intent extra. A
 * presenter obtained through presenterInViewModel is started with that id. Its UI model stream is
 * copied into a Compose state that the view reads, and its two navigation streams go to the
 * reminder and user-breakdown navigators. View callbacks call back into the presenter.
 */
package com.m360.android.dashboard.ui.session.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.fragment.app.FragmentActivity
import com.m360.android.dashboard.navigation.ActivitySendReminderNavigator
import com.m360.android.dashboard.navigation.ActivityUserBreakdownNavigator
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.dashboard.ui.session.SessionStatsUiModel
import com.m360.mobile.dashboard.ui.session.presenter.SessionStatsPresenter
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.parametersOf

internal class SessionStatsActivity : FragmentActivity() {

    companion object {
        private const val EXTRA_SESSION_ID = "sessionId"

        /**
         * Builds the launch intent carrying the session id that sessionId later requires.
         */
        fun createIntent(context: Context, sessionId: String): Intent =
            Intent(context, SessionStatsActivity::class.java).apply {
                putExtra(EXTRA_SESSION_ID, sessionId)
            }
    }

    /**
     * Throws IllegalStateException when the extra is missing; the !! also throws if the extra is
     * present but holds no string.
     */
    private val sessionId: String by lazy(LazyThreadSafetyMode.NONE) {
        check(intent.hasExtra(EXTRA_SESSION_ID)) { "Extra $EXTRA_SESSION_ID is required" }
        intent.getStringExtra(EXTRA_SESSION_ID)!!
    }

    private val sendReminderNavigator by lazy {
        ActivitySendReminderNavigator(supportFragmentManager)
    }

    private val userBreakdownNavigator by lazy { ActivityUserBreakdownNavigator(this) }

    private val presenter by presenterInViewModel<SessionStatsPresenter>(
        createPresenter = { scope ->
            getKoinScope().get { parametersOf(scope) }
        },
        startPresenter = {
            start(sessionId)
        },
        bind = {
            uiModel.collect(::setUiModel)
        },
        bindings = listOf<suspend SessionStatsPresenter.() -> Unit>(
            { sendReminderNavigation.collect(sendReminderNavigator::navigate) },
            { userBreakdownNavigation.collect(userBreakdownNavigator::navigate) },
        ),
    )

    /**
     * Starts as Loading so the view has something to render before the presenter's first emission.
     */
    private val uiModelState: MutableState<SessionStatsUiModel> =
        mutableStateOf(SessionStatsUiModel.Loading)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            M360Theme {
                // Retry calls start again with the same id, while refresh goes through onRefresh.
                SessionStatsView(
                    uiModelState = uiModelState,
                    onBack = { finish() },
                    onRefresh = { presenter.onRefresh() },
                    onRetry = { presenter.start(sessionId) },
                    onSendReminder = { presenter.onSendReminder() },
                    onUserBreakdown = { presenter.onUserBreakdown() },
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
        // Reading the delegated property forces the presenter to be created, started and bound
        // during onCreate, not on the first user callback.
        presenter
    }

    /**
     * Target of the uiModel collection; each write to the state makes the view recompose with the
     * new model.
     */
    private fun setUiModel(uiModel: SessionStatsUiModel) {
        uiModelState.value = uiModel
    }
}
