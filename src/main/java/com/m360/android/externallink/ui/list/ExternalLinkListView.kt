/*
 * Draws the external links screen for each state of a State holding ExternalLinkListUiModel:
 * loading, empty, error or a list of links. A top bar with a back button is always shown. Retry,
 * link clicks and dismissal go back through the callbacks.
 */
package com.m360.android.externallink.ui.list

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.m360.android.R
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.placeholder.PlaceholderView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.ui.PreviewParams
import com.m360.mobile.externallink.ui.ExternalLinkListUiModel
import com.m360.mobile.externallink.ui.ExternalLinkUiModel

/**
 * Supplies the four preview states to previews.
 */
internal class ExternalLinkListProvider : PreviewParams<ExternalLinkListUiModel>(
    ContentListPreviewData, EmptyListPreviewData, ErrorListPreviewData, LoadingListPreviewData,
)

/**
 * Reading uiModel.value during composition subscribes to the State, so a new model recomposes this
 * view.
 */
@Composable
internal fun ExternalLinkListView(
    uiModel: State<ExternalLinkListUiModel>,
    onRetry: () -> Unit,
    onLinkClick: (ExternalLinkUiModel) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) = Column(modifier.statusBarsPadding()) {
    /**
     * The back arrow calls onDismiss; the bar uses the app background rather than Material's
     * default.
     */
    TopAppBar(
        title = { Text(stringResource(R.string.external_links)) },
        navigationIcon = {
            IconButton(onClick = onDismiss) { Icon(painterResource(R.drawable.ic_arrow_back), stringResource(R.string.back)) }
        },
        backgroundColor = M360Theme.colors.backgroundApp,
    )
    /**
     * Shared by the empty, error and list states so that each fills the space under the bar.
     */
    val contentModifier = Modifier.fillMaxSize()
    when (val model = uiModel.value) {
        // Loading is not stretched; it sits near the top with 32.dp of padding.
        ExternalLinkListUiModel.Loading -> LoadingView(Modifier.padding(top = 32.dp))
        ExternalLinkListUiModel.Empty ->
            PlaceholderView(stringResource(R.string.external_links_empty), null, R.drawable.ic_placeholder_no_content, contentModifier)
        is ExternalLinkListUiModel.Error -> ErrorPlaceholderView(model.error, onRetry, contentModifier)
        is ExternalLinkListUiModel.Content -> LazyColumn(contentModifier) {
            // Each link is a full-width row; the whole row, padding included, is the touch target.
            items(model.links) { link ->
                Row(
                    Modifier.fillMaxWidth().clickable { onLinkClick(link) }.padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The icon is decorative and has no description, so screen readers read only
                    // the title.
                    Icon(painterResource(R.drawable.ic_external), contentDescription = null)
                    Text(link.title, Modifier.padding(start = 16.dp), style = M360Theme.typography.bodyBold)
                }
            }
        }
    }
}
