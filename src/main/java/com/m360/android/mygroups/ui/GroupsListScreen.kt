/*
 * Draws a generic list screen for the groups feature: a top bar, an optional subtitle, then
 * exactly one of an error placeholder, a centered loader or the list. It knows nothing of the item
 * type, because callers pass lambdas that read each item's name and draw its image.
 */
package com.m360.android.mygroups.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.M360TopBar
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.mobile.design.ErrorUiModel

/** A list screen of the groups feature: a row per item (its image and name), or loading, or the error. */
@Composable
internal fun <T> GroupsListScreen(
    title: String,
    items: List<T>?,
    error: ErrorUiModel?,
    name: (T) -> String,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onClick: ((T) -> Unit)? = null,
    subtitle: String = "",
    image: @Composable (T) -> Unit,
) = M360Theme {
    Column(Modifier.fillMaxSize()) {
        M360TopBar(title = title, onBack = onBack, modifier = Modifier.fillMaxWidth())
        // The subtitle row, with its 16 dp padding, is left out when the string is empty, which is
        // the default.
        if (subtitle.isNotEmpty()) Text(subtitle, Modifier.padding(16.dp), style = M360Theme.typography.bodyRegular)
        // An error wins over data, so with both error and items set only the placeholder shows. A
        // null list means loading, while an empty list draws an empty LazyColumn with no
        // placeholder.
        when {
            error != null -> ErrorPlaceholderView(error, onRetry, Modifier.fillMaxSize())
            items == null -> Box(Modifier.fillMaxSize(), Alignment.Center) { LoadingView() }
            else -> LazyColumn(Modifier.fillMaxSize()) {
                // The clickable modifier is added only when onClick is set, so rows in lists
                // without it get no click handling or ripple. It comes before the padding, so the
                // whole padded row reacts to a tap.
                items(items) { item ->
                    Row(
                        Modifier.fillMaxWidth().let { if (onClick != null) it.clickable { onClick(item) } else it }.padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Box(Modifier.size(40.dp)) { image(item) }
                        Text(name(item), Modifier.padding(start = 16.dp), style = M360Theme.typography.bodyRegular)
                    }
                }
            }
        }
    }
}
