/*
 * Shows the signed-in user's ongoing sessions as a Compose screen hosted by a FragmentActivity.
 * The activity gets a MySessionsPresenter through presenterInViewModel, resolving it from the Koin
 * scope and calling start() as the start hook. It then collects the presenter's uiModel flow as
 * Compose state and feeds it to MySessionsView. MySessionsView chooses a rendering from the
 * current MySessionsUiModel: a pull-to-refresh list, an error placeholder with retry, a loading
 * view or an empty placeholder. User actions go back out as callbacks that the activity routes to
 * the presenter or to navigation.
 */
package com.m360.android.dashboard.ui.mysessions.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Scaffold
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.fragment.app.FragmentActivity
import com.m360.android.dashboard.R
import com.m360.android.dashboard.navigation.ActivitySendReminderNavigator
import com.m360.android.dashboard.ui.session.view.SessionStatsActivity
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.dashboard.navigation.SendReminderNavigation
import com.m360.mobile.dashboard.ui.mysessions.presenter.MySessionsPresenter
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.parametersOf
import com.m360.android.dashboard.ui.toAnnotatedString
import com.m360.android.design.compose.M360TopBar
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.placeholder.PlaceholderView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.mobile.dashboard.ui.EndDate
import com.m360.mobile.dashboard.ui.LearnersToRevive
import com.m360.mobile.dashboard.ui.mysessions.model.MySessionsUiModel
import com.m360.mobile.util.Id

/**
 * Screen root: the top bar with its back action is drawn in every state, and the caller's modifier
 * goes on the inner Box rather than on the Scaffold, so the scaffold padding and app background
 * always apply beneath the bar.
 */
@ExperimentalMaterialApi
@Composable
fun MySessionsView(
    state: State<MySessionsUiModel>,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    onRestart: () -> Unit,
    onSeeMore: (MySessionsUiModel.Content.Session) -> Unit,
    onSendReminder: (MySessionsUiModel.Content.Session) -> Unit,
    modifier: Modifier = Modifier,
) {
    Scaffold(
        topBar = {
            M360TopBar(
                stringResource(R.string.my_sessions),
                onBack = onBack,
                modifier = Modifier.fillMaxWidth()
            )
        }
    ) { padding ->
        Box(
            modifier = modifier
                .background(color = M360Theme.colors.backgroundApp)
                .padding(padding),
            contentAlignment = Alignment.Center,
        ) {
            // Reading state.value inside composition subscribes this screen to the presenter's
            // model, so each new model recomposes into the matching branch. Only Content gets
            // onRefresh and only Error gets onRestart, so pull-to-refresh is never offered from
            // the loading, error or empty views.
            when (val ui = state.value) {
                is MySessionsUiModel.Content -> ContentView(
                    content = ui,
                    onRefresh = onRefresh,
                    onSeeMore = onSeeMore,
                    onSendReminder = onSendReminder,
                    modifier = Modifier.fillMaxSize(),
                )

                is MySessionsUiModel.Error -> ErrorPlaceholderView(ui.error, onRetry = onRestart)
                is MySessionsUiModel.Loading -> LoadingView()
                is MySessionsUiModel.Empty -> EmptyView()
            }
        }
    }
}

@ExperimentalMaterialApi
@Composable
private fun ContentView(
    content: MySessionsUiModel.Content,
    onRefresh: () -> Unit,
    onSeeMore: (MySessionsUiModel.Content.Session) -> Unit,
    onSendReminder: (MySessionsUiModel.Content.Session) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The indicator state follows content.isRefreshing rather than local state. A swipe only calls
    // onRefresh, and the spinner keeps showing until the presenter emits a Content whose
    // isRefreshing is false.
    val state = rememberPullRefreshState(content.isRefreshing, onRefresh)
    // Children are stacked in order, so the indicator declared after the list draws on top of it.
    Box(modifier = modifier.pullRefresh(state), contentAlignment = Alignment.TopStart) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // No key is given, so rows are identified by position. Each row's lambdas capture
            // their own session, so a tap reports the session that was shown in that row.
            items(content.sessions) { session ->
                SessionView(
                    session = session,
                    onSeeMore = { onSeeMore(session) },
                    onSendReminder = { onSendReminder(session) },
                )
            }
        }
        PullRefreshIndicator(content.isRefreshing, state, Modifier.align(Alignment.TopCenter))
    }
}

// Maps a session of the UI model onto the generic session card
@Composable
fun SessionView(
    session: MySessionsUiModel.Content.Session,
    onSeeMore: () -> Unit,
    onSendReminder: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Flattens the session into plain arguments for the card overload. The end date and the
    // learners-to-revive summary become annotated strings, and the percentage and the
    // canSendReminder flag are passed through unchanged (the preview uses fractions such as
    // 0.42f).
    SessionView(
        session.endDate.toAnnotatedString(),
        session.title,
        session.learnersToRevive.toAnnotatedString(),
        session.learnersToRevive.percentage,
        session.learnersToRevive.canSendReminder,
        { onSeeMore() },
        { onSendReminder() },
        modifier,
    )
}

@Composable
private fun EmptyView() {
    // Shown when the presenter reports no sessions: a title, an explanatory message and an
    // illustration, with no retry action.
    PlaceholderView(
        stringResource(id = R.string.no_ongoing_sessions),
        stringResource(id = R.string.you_dont_have_any_sessions_in_progress),
        R.drawable.ic_placeholder_no_message
    )
}

@OptIn(ExperimentalMaterialApi::class)
@Preview
@Composable
private fun MySessionsPreview() {
    // Sample content with two sessions, one ending in a month at low urgency and one ending in a
    // day at high urgency. Both allow reminders, and neither has learner ids.
    val uiModelContent = MySessionsUiModel.Content(
        listOf(
            MySessionsUiModel.Content.Session(
                id = Id("session1"),
                title = "Session with everything",
                endDate = EndDate("Ending in 1 month", EndDate.Urgency.Low),
                learnersToRevive = LearnersToRevive(
                    listOf(),
                    "15 learners",
                    "haven't started session",
                    percentage = 0.42f,
                    canSendReminder = true
                )
            ),
            MySessionsUiModel.Content.Session(
                id = Id("session2"),
                title = "Session with nothing",
                endDate = EndDate("Ending in 1 day", EndDate.Urgency.High),
                learnersToRevive = LearnersToRevive(
                    listOf(),
                    "15 learners",
                    "haven't finished session",
                    percentage = 0.75f,
                    canSendReminder = true
                )
            )
        ),
        isRefreshing = false
    )
    M360Theme {
        // Wrapping the sample in mutableStateOf satisfies the State parameter. Nothing writes to
        // it, so the preview stays static.
        val state = remember { mutableStateOf(uiModelContent) }
        MySessionsView(
            state = state,
            onBack = {},
            onSeeMore = {},
            onSendReminder = {},
            onRefresh = {},
            onRestart = {},
            modifier = Modifier.fillMaxSize()
        )
    }
}

class MySessionsActivity : FragmentActivity() {
    companion object {
        /**
         * The intent carries no extras, so this screen gets no arguments from its launcher.
         */
        fun createIntent(context: Context) = Intent(context, MySessionsActivity::class.java)
    }

    /**
     * Created lazily, so supportFragmentManager is read only on the first reminder tap, well after
     * the activity exists.
     */
    private val sendReminderNavigator by lazy { ActivitySendReminderNavigator(supportFragmentManager) }

    /**
     * The presenter is not created directly here. The delegate supplies a factory that asks the
     * activity's Koin scope for it, passing the factory's argument as a parameter, plus a start
     * hook that calls start().
     */
    private val presenter by presenterInViewModel<MySessionsPresenter>(
        createPresenter = { getKoinScope().get { parametersOf(it) } },
        startPresenter = { start() },
    )

    @OptIn(ExperimentalMaterialApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            M360Theme {
                // Retry calls start() again rather than onRefresh. See more opens session
                // statistics with the session's raw id. Send reminder hands the navigator the
                // session's raw id and the raw ids of its learners to revive.
                MySessionsView(
                    state = presenter.uiModel.collectAsState(),
                    onBack = { finish() },
                    onRefresh = { presenter.onRefresh() },
                    onRestart = { presenter.start() },
                    onSeeMore = { startActivity(SessionStatsActivity.createIntent(this, it.id.raw)) },
                    onSendReminder = { sendReminderNavigator.navigate(SendReminderNavigation(it.id.raw, it.learnersToRevive.userIds.map { id -> id.raw })) },
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
    }
}
