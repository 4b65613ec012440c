/*
 * Shows the statistics screen of one session from a state that the caller keeps updating: a
 * loading view, an error with a retry button, or the content. The content stacks the session card
 * and the key metrics in a scrolling column that can be pulled to refresh. Every user action
 * leaves through a callback. The screen keeps no state of its own beyond its scroll and pull
 * positions, so what it shows always follows the latest model.
 */
package com.m360.android.dashboard.ui.session.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Scaffold
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.m360.android.dashboard.R
import com.m360.android.dashboard.ui.mysessions.view.SessionView
import com.m360.android.dashboard.ui.toAnnotatedString
import com.m360.android.design.compose.M360TopBar
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.mobile.dashboard.ui.session.SessionStatsUiModel

/** A session's card with its reminder, then its key metrics, which open the user breakdown. */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun SessionStatsView(
    uiModelState: State<SessionStatsUiModel>,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    onRetry: () -> Unit,
    onSendReminder: () -> Unit,
    onUserBreakdown: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Scaffold hands its content a padding that leaves room for the top bar. The background is
    // applied before that padding, so the color also fills the padded band.
    Scaffold(
        topBar = { M360TopBar(stringResource(R.string.session_statistics), onBack = onBack, modifier = Modifier.fillMaxWidth()) },
    ) { padding ->
        Box(modifier.background(M360Theme.colors.backgroundApp).padding(padding), contentAlignment = Alignment.Center) {
            // Reading value here subscribes this composition to the state, so each new model
            // recomposes the screen into the matching branch.
            when (val ui = uiModelState.value) {
                is SessionStatsUiModel.Loading -> LoadingView()
                is SessionStatsUiModel.Error -> ErrorPlaceholderView(ui.error, onRetry = onRetry)
                is SessionStatsUiModel.Content -> {
                    // Created only inside the Content branch, so the pull state is dropped when
                    // the model leaves Content and starts fresh when it returns. The model's
                    // isRefreshing drives it, and a pull past the threshold calls onRefresh.
                    val state = rememberPullRefreshState(ui.isRefreshing, onRefresh)
                    Box(Modifier.fillMaxSize().pullRefresh(state)) {
                        // pullRefresh reacts to nested scroll events, so the column is made
                        // scrollable. Without verticalScroll, short content would never send the
                        // drag that starts a refresh.
                        Column(
                            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            // learnersToRevive supplies the card's text, its percentage and
                            // whether a reminder can be sent.
                            SessionView(
                                ui.endDate.toAnnotatedString(),
                                ui.title,
                                ui.learnersToRevive.toAnnotatedString(),
                                ui.learnersToRevive.percentage,
                                ui.learnersToRevive.canSendReminder,
                                onUserBreakdown,
                                onSendReminder,
                            )
                            // The metrics get onUserBreakdown too, so they open the same breakdown
                            // that is passed to the card.
                            SessionKeyMetricsView(ui.averageProgress, ui.averageScore, onUserBreakdown)
                        }
                        // Placed after the column, so it draws on top of the content, at the top
                        // center.
                        PullRefreshIndicator(ui.isRefreshing, state, Modifier.align(Alignment.TopCenter))
                    }
                }
            }
        }
    }
}
