/*
 * Draws the learner's corrections screen from a CorrectionsUiModel state: a top bar with a back
 * button, then a loader, an error view, an empty placeholder or the list. Each row reports the
 * item's id through the callbacks: onNoticed when a new item is shown, and onVisited then onClick
 * when it is tapped.
 */
package com.m360.android.validations.list

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.placeholder.PlaceholderView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.ui.TopBar
import com.m360.android.validations.R
import com.m360.android.validations.common.BackButton
import com.m360.mobile.validations.ui.list.CorrectionsUiModel

/** The corrections of the user's answers; the new ones are told to the API once shown. */
@Composable
fun CorrectionsPage(
    uiModel: State<CorrectionsUiModel>,
    onVisited: (String) -> Unit,
    onNoticed: (String) -> Unit,
    onClick: (String) -> Unit,
    onBack: () -> Unit,
) {
    Column(Modifier.fillMaxSize()) {
        TopBar(
            title = CorrectionsTopBar.title,
            leading = { BackButton(onBack) },
        )
        Divider(color = M360Theme.colors.divider)
        when (val model = uiModel.value) {
            // Loading centers the loader in the whole remaining space.
            CorrectionsUiModel.Loading -> Box(Modifier.fillMaxSize(), Alignment.Center) { LoadingView() }
            is CorrectionsUiModel.Error -> ErrorPlaceholderView(model.error, {}, Modifier.fillMaxSize())
            is CorrectionsUiModel.Content -> if (model.corrections.isEmpty()) {
                // An empty list shows the placeholder, with a magnifying glass from the design
                // module's resources, instead of an empty column.
                PlaceholderView(stringResource(R.string.corrections_empty), null, com.m360.android.design.R.drawable.ic_magnifying_glass, Modifier.fillMaxSize())
            } else {
                LazyColumn(Modifier.fillMaxSize()) {
                    // Rows are keyed by id, so effects and scroll position follow an item when the
                    // list changes. A LaunchedEffect keyed by item.id runs onNoticed when a new
                    // row enters composition. Lazy rows leave composition when scrolled away, so
                    // it runs again when the row comes back while still marked new.
                    items(model.corrections, key = { it.id }) { item ->
                        if (item.isNew) LaunchedEffect(item.id) { onNoticed(item.id) }
                        // A tap first calls onVisited, then onClick, both with the item's id.
                        Column(Modifier.fillMaxWidth().clickable { onVisited(item.id); onClick(item.id) }.padding(16.dp)) {
                            Text(item.title, color = M360Theme.colors.foregroundNeutralBold, style = M360Theme.typography.bodyBold)
                            // New items show their status inside the corrections_new string; the
                            // others show the status alone.
                            Text(
                                if (item.isNew) stringResource(R.string.corrections_new, item.status) else item.status,
                                color = M360Theme.colors.foregroundNeutralRegular,
                                style = M360Theme.typography.bodyRegular,
                            )
                        }
                        Divider(color = M360Theme.colors.divider)
                    }
                }
            }
        }
    }
}
