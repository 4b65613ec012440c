/*
 * Shows a per-user progress breakdown for one session as a Compose screen driven by a presenter.
 * The activity reads the session id from its launch intent, starts the presenter with it, and
 * passes the presenter's navigation events to a send-reminder navigator. The composables switch on
 * the presenter's current ui model: an error with retry, a loading view, or a pull-to-refresh list
 * of user rows with a reminder banner. Taps and refreshes go back to the presenter as method
 * calls, and the resulting ui model changes trigger recomposition. Launch the screen through
 * createIntent, because the session id extra is required.
 */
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
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Scaffold
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.m360.android.dashboard.R
import com.m360.android.design.compose.M360TopBar
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.mobile.dashboard.ui.userbreakdown.UserBreakdownUiModel
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id

class UserBreakdownActivity : FragmentActivity() {

    /**
     * Built during field initialisation from this activity's own fragment manager, so it is ready
     * before the presenter's navigation flow is collected.
     */
    private val sendReminderNavigator = ActivitySendReminderNavigator(supportFragmentManager)

    /**
     * The presenter is resolved from the Koin scope with the supplied scope as its parameter and
     * started with the session id. The trailing lambda collects the presenter's navigation flow.
     */
    private val presenter by presenterInViewModel(
        createPresenter = { scope -> getKoinScope().get<UserBreakdownPresenter> { parametersOf(scope) } },
        startPresenter = { start(sessionId) },
        // Forwards the presenter's navigation events to the reminder navigator
        { navigation.collect(sendReminderNavigator::navigate) }
    )

    /**
     * Read on first access only, and never again afterwards. A missing extra fails the check with
     * an IllegalStateException. An extra that is present but does not read back as a String fails
     * the cast instead.
     */
    private val sessionId by lazy(LazyThreadSafetyMode.NONE) {
        check(intent.hasExtra(EXTRA_SESSION_ID)) { "Extra $EXTRA_SESSION_ID is required" }
        intent.getStringExtra(EXTRA_SESSION_ID) as String
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            M360Theme {
                // collectAsState turns the presenter's ui model flow into Compose state, so each
                // new model recomposes the view below.
                val uiModel = presenter.uiModel.collectAsState()
                // Each user action maps to exactly one presenter call. Restart runs start again
                // with the same session id, and the error placeholder uses it for retry.
                UserBreakdownView(
                    state = uiModel,
                    onBack = { finish() },
                    onRefresh = { presenter.onRefresh() },
                    onRestart = { presenter.start(sessionId) },
                    onSelectForReminder = { userId -> presenter.onSelectForReminder(userId) },
                    onSendReminder = { presenter.onSendReminder() },
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
    }

    companion object {

        private const val EXTRA_SESSION_ID = "sessionId"

        /**
         * This is the only shown way the session id extra gets set, and the sessionId lazy
         * property depends on that extra.
         */
        fun createIntent(context: Context, sessionId: String): Intent {
            return Intent(context, UserBreakdownActivity::class.java).apply {
                this.putExtra(EXTRA_SESSION_ID, sessionId)
            }
        }
    }
}

@Composable
private fun UserBreakdownView(
    state: State<UserBreakdownUiModel>,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    onRestart: () -> Unit,
    onSelectForReminder: (Id<User>) -> Unit,
    onSendReminder: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Scaffold(
        topBar = {
            M360TopBar(
                title = stringResource(id = R.string.user_statistics),
                onBack = onBack,
                modifier = Modifier.fillMaxWidth(),
            )
        },
    ) { _ ->
        Box(
            modifier = modifier.background(M360Theme.colors.backgroundApp),
            contentAlignment = Alignment.Center,
        ) {
            // Exactly one of the three ui model states is rendered, centred inside the themed
            // background box.
            when (val content = state.value) {
                is UserBreakdownUiModel.Error -> ErrorPlaceholderView(error = content.error, onRetry = onRestart)
                is UserBreakdownUiModel.Loading -> LoadingView()
                is UserBreakdownUiModel.Content -> ContentView(
                    content = content,
                    onRefresh = onRefresh,
                    onSelectForReminder = onSelectForReminder,
                    onSendReminder = onSendReminder,
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
    }
}

@Composable
private fun ContentView(
    content: UserBreakdownUiModel.Content,
    onRefresh: () -> Unit,
    onSelectForReminder: (Id<User>) -> Unit,
    onSendReminder: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The refreshing flag comes from the presenter's model rather than local state. The spinner
    // therefore stays visible until the presenter emits a model with isRefreshing set to false.
    val pullRefreshState = rememberPullRefreshState(refreshing = content.isRefreshing, onRefresh = onRefresh)
    Box(
        modifier = modifier.pullRefresh(pullRefreshState),
        contentAlignment = Alignment.BottomCenter,
    ) {
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            itemsIndexed(content.usersProgress) { index, user ->
                UserProgressView(progress = user, onSelectForReminder = onSelectForReminder)
                // Dividers go only between rows. With 3 users lastIndex is 2, so dividers follow
                // indices 0 and 1 and none follows the last row.
                if (index < content.usersProgress.lastIndex) {
                    Divider()
                }
            }
        }
        // The banner is declared after the list inside a BottomCenter box, so it overlays the
        // bottom of the list.
        Banner(content.selectedForReminderCount, onSendReminder)
        // The indicator is declared last and aligned to the top, so it draws above both the list
        // and the banner.
        PullRefreshIndicator(
            refreshing = content.isRefreshing,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter),
        )
    }
}

@Composable
private fun Divider() {
    // The line is inset 64dp from the start and 16dp from the end.
    androidx.compose.material.Divider(
        modifier = Modifier.padding(start = 64.dp, end = 16.dp),
        thickness = 1.dp,
        color = M360Theme.colors.divider,
    )
}

@Composable
private fun Banner(selectedCount: Int, onSendReminder: () -> Unit) {
    // The banner only appears when at least one user is selected, so a count of zero or less
    // renders nothing.
    if (selectedCount <= 0) return
    val context = LocalContext.current
    // The count both chooses the plural form and fills the format argument. For example, 1 gives
    // the singular string and 3 gives the plural string containing 3.
    val label = context.resources.getQuantityString(R.plurals.x_users_selected, selectedCount, selectedCount)

    com.m360.android.design.compose.Banner(
        text = label,
        actionText = stringResource(id = R.string.send_reminder),
        onActionClick = onSendReminder,
    )
}

@Composable
private fun UserProgressView(
    progress: UserBreakdownUiModel.Content.UserProgress,
    onSelectForReminder: (Id<User>) -> Unit,
) {
    // toInt drops any fractional part, so a value of 99.7 is shown as 99.
    UserProgressView(
        userPortrait = progress.avatar,
        name = progress.name,
        progressPercent = progress.progress.toInt(),
        scorePercent = progress.score.toInt(),
        isSelectedForReminder = progress.isSelectedForReminder,
        onSelectForReminder = { onSelectForReminder.invoke(progress.id) },
    )
}

@Preview
@Composable
private fun UserBreakdownPreview() {
    // Preview data is a Content model built from an empty user list and false, so no rows or
    // dividers are drawn.
    val data = UserBreakdownUiModel.Content(listOf(), false)
    M360Theme {
        // The preview wraps the model in a mutableStateOf because UserBreakdownView takes a State
        // rather than a plain value.
        val dataState = remember { mutableStateOf<UserBreakdownUiModel>(data) }
        UserBreakdownView(
            modifier = Modifier.fillMaxSize(),
            state = dataState,
            onBack = {},
            onRefresh = {},
            onRestart = {},
            onSelectForReminder = {},
            onSendReminder = {},
        )
    }
}
