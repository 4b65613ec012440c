/*
 * Loads the inbox counts for one group, or for all groups when the id is null, and shows a
 * spinner, an error with a retry, or the unread and total counts. Loading runs in produceState,
 * keyed on the group and a retry counter, so changing either cancels the running load and starts a
 * new one. Each successful load also passes the unread count up through onBadgeCountUpdate.
 */
package com.m360.android.inbox

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.m360.android.R
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.inbox.core.interactor.GetInboxStatsInteractor
import com.m360.mobile.util.Id
import org.koin.compose.koinInject

/** The home's inbox tab: the counts of the user's messages, in the group or in all; the unread ones make the tab's badge. */
@Composable
fun InboxScreen(groupId: Id<Group>?, modifier: Modifier = Modifier, onBadgeCountUpdate: (Int) -> Unit) {
    val interactor: GetInboxStatsInteractor = koinInject()
    val errorMapper: ErrorUiModelMapper = koinInject()
    // Bumping this counter is the only way to rerun a load for the same group.
    val attempt = remember { mutableIntStateOf(0) }
    val response by produceState<GetInboxStatsInteractor.Response?>(null, groupId, attempt.intValue) {
        // Reset first so that a rerun shows the spinner instead of the previous result.
        value = null
        // A failure leaves the badge at whatever the last success reported.
        value = interactor.execute(groupId).also { if (it is GetInboxStatsInteractor.Response.Success) onBadgeCountUpdate(it.stats.unread) }
    }
    Box(modifier, contentAlignment = Alignment.Center) {
        // A null response means a load is running, both at first and during any rerun.
        when (val stats = response) {
            null -> LoadingView()
            is GetInboxStatsInteractor.Response.Failure -> ErrorPlaceholderView(errorMapper.mapError(stats.error), onRetry = { attempt.intValue++ })
            is GetInboxStatsInteractor.Response.Success -> Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(stringResource(R.string.inbox_unread, stats.stats.unread), style = M360Theme.typography.smallTitle)
                Text(stringResource(R.string.inbox_total, stats.stats.total), style = M360Theme.typography.bodyRegular)
            }
        }
    }
}
