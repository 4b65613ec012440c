package com.m360.android.dashboard.ui.userbreakdown.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.fragment.app.FragmentActivity
import com.m360.android.dashboard.navigation.ActivitySendReminderNavigator
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.dashboard.ui.userbreakdown.presenter.UserBreakdownPresenter
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.parametersOf

class UserBreakdownActivity : FragmentActivity() {

    /**
     * Built eagerly from supportFragmentManager so navigation events collected by the presenter
     * have a target as soon as they arrive.
     */
    private val sendReminderNavigator = ActivitySendReminderNavigator(supportFragmentManager)

    private val presenter by presenterInViewModel(
        createPresenter = { scope -> getKoinScope().get<UserBreakdownPresenter> { parametersOf(scope) } },
        startPresenter = { start(sessionId) },
        // Forwards the presenter's navigation events to the reminder navigator
        { navigation.collect(sendReminderNavigator::navigate) }
    )

    /**
     * Read lazily because the presenter's start and the retry path both need it; failing on first
     * access means a missing extra surfaces as an IllegalStateException rather than a null
     * session.
     */
    private val sessionId by lazy(LazyThreadSafetyMode.NONE) {
        check(intent.hasExtra(EXTRA_SESSION_ID)) { "Extra $EXTRA_SESSION_ID is required" }
        // The cast cannot fail here because the check above proved the extra exists, though a
        // non-String value stored under the key would still throw.
        intent.getStringExtra(EXTRA_SESSION_ID) as String
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            M360Theme {
                val uiModel = presenter.uiModel.collectAsState()
                UserBreakdownView(
                    uiModel = uiModel,
                    onClose = { finish() },
                    onRefresh = { presenter.onRefresh() },
                    onRetry = { presenter.start(sessionId) },
                    onSelectForReminder = { userId -> presenter.onSelectForReminder(userId) },
                    onSendReminder = { presenter.onSendReminder() },
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
        // Starts loading after the content is set, so the first frame shows the presenter's
        // initial model.
        presenter.start(sessionId)

    }

    companion object {

        private const val EXTRA_SESSION_ID = "sessionId"

        /**
         * The only way to build a launch intent carrying the session id this activity requires.
         */
        fun createIntent(context: Context, sessionId: String): Intent {
            return Intent(context, UserBreakdownActivity::class.java).apply {
                this.putExtra(EXTRA_SESSION_ID, sessionId)
            }
        }
    }
}
