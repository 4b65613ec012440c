/*
 * Draws a refreshable list of validation questions. The pull-refresh state wraps the caller's
 * isRefreshing and onRefresh, so the caller owns the refresh and ends it by passing false. The
 * scroll state is also passed in, so the position stays with the caller. Each row is an
 * OpenQuestionCell whose tap reports the question id.
 */
package com.m360.android.validations.list

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.extensions.accessibilityId
import com.m360.mobile.validations.ui.list.ValidationsUiModel

/** The answers of a tab, pulled down to refresh; a tap opens one. */
@Composable
fun OpenQuestionsListView(
    isRefreshing: Boolean,
    questions: List<ValidationsUiModel.ValidationQuestion>,
    onRefresh: () -> Unit,
    onSelected: (String) -> Unit,
    state: LazyListState,
) {
    // The indicator shows while isRefreshing is true, and a pull past the threshold calls
    // onRefresh.
    val pullRefreshState = rememberPullRefreshState(isRefreshing, onRefresh)
    Box(Modifier.fillMaxSize().pullRefresh(pullRefreshState).accessibilityId("validationsList")) {
        LazyColumn(Modifier.fillMaxSize(), state) {
            // Rows are keyed by id, so each one keeps its identity when the questions change
            // order.
            items(questions, key = { it.id }) { question ->
                OpenQuestionCell(question) { onSelected(question.id) }
                Divider(color = M360Theme.colors.divider)
            }
        }
        // Drawn after the list in the Box, so it sits over the top of the list.
        PullRefreshIndicator(isRefreshing, pullRefreshState, Modifier.align(Alignment.TopCenter))
    }
}

@Composable
fun OpenQuestionCell(question: ValidationsUiModel.ValidationQuestion, onClick: () -> Unit) {
    // The whole cell, padding included, is the click target.
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp)) {
        Text(question.title, color = M360Theme.colors.foregroundNeutralBold, style = M360Theme.typography.bodyBold)
        // Title, description and the already formatted deadline are stacked in that order.
        Text(question.description, color = M360Theme.colors.foregroundNeutralRegular, style = M360Theme.typography.bodyRegular)
        Text(question.formattedDeadline, color = M360Theme.colors.foregroundNeutralRegular, style = M360Theme.typography.bodyRegular)
    }
}
