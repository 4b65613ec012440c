/*
 * Builds the Compose search screen header: a search bar, then a row of filter and sort buttons,
 * then caller-supplied content below them. SearchLayout holds no state of its own. It reads only
 * the query and filterCount from SearchUiModel and passes every user action out through its
 * callbacks. The empty, error and loading views each fill the space they are given and center a
 * shared placeholder, so they can be used as that content. The preview draws SearchLayout once for
 * each model from SearchUiModelProvider, with callbacks that do nothing.
 */
package com.m360.android.search.ui.main.view.searchViews

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import com.m360.android.design.compose.SearchBar
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.placeholder.PlaceholderView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.search.R
import com.m360.android.util.extensions.accessibilityId
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.search.ui.main.SearchUiModel

/**
 * The content lambda runs last inside the Column, so whatever it emits is stacked under the option
 * bar. Because it runs in ColumnScope, ColumnScope extensions such as SearchEmptyView can be
 * called from it.
 */
@Composable
fun SearchLayout(
    uiModel: SearchUiModel,
    onSearchQueryChanged: (String) -> Unit,
    onSearchButtonClicked: (String) -> Unit,
    onFilter: () -> Unit,
    onSort: () -> Unit,
    onBack: (() -> Unit)?,
    onClear: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // onBack is nullable and is handed to SearchBar unchanged.
        SearchBar(
            query = uiModel.query,
            onSearchQueryChanged = onSearchQueryChanged,
            onSearchButtonClicked = onSearchButtonClicked,
            onBack = onBack,
            onClear = onClear,
        )
        Spacer(modifier = Modifier.height(14.dp))
        // The two padding calls add up to 8dp on the left and right and 6dp below the row.
        // Together with the 14dp spacer above, this separates the option bar from both the search
        // bar and the content.
        SearchOptionBar(
            onFilter = onFilter,
            onSort = onSort,
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .padding(bottom = 6.dp),
            filterCount = uiModel.filterCount,
        )
        content()
    }
}

@Composable
private fun SearchOptionBar(
    onFilter: () -> Unit,
    onSort: () -> Unit,
    modifier: Modifier = Modifier,
    filterCount: Int = 0,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // filterCount becomes the badge text only when it is positive. For example, 3 shows "3",
        // while 0 or a negative count passes null and no badge is drawn.
        SearchOptionButton(
            title = stringResource(R.string.filter_button_title),
            painter = painterResource(R.drawable.filter_icon),
            modifier = Modifier.accessibilityId("filter_button"),
            badge = if (filterCount > 0) "$filterCount" else null,
            onClick = onFilter,
        )
        SearchOptionButton(
            title = stringResource(R.string.sort_button_title),
            painter = painterResource(R.drawable.sort_icon),
            modifier = Modifier.accessibilityId("sort_button"),
            onClick = onSort,
        )
    }
}

/**
 * Draws an outlined button with an icon and a title. When badge is non-null, it also overlays a
 * small count bubble on the button's top-right corner.
 */
@Composable
private fun SearchOptionButton(
    title: String,
    painter: Painter,
    modifier: Modifier = Modifier,
    badge: String? = null,
    onClick: () -> Unit,
) {
    // The 44dp height is taller than the 32dp button. Centered vertically, the button leaves 6dp
    // above and below it, and the badge box uses that extra room.
    Box(
        modifier = modifier.height(44.dp),
        contentAlignment = Alignment.CenterEnd,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Each button gets a 4dp spacer on both sides, so two buttons placed next to each
            // other end up 8dp apart.
            Spacer(modifier = Modifier.width(4.dp))
            // Both elevation values are 0dp and the background is transparent, so the button
            // appears only as its 1dp rounded border, even while pressed.
            Button(
                onClick = onClick,
                modifier = Modifier.height(32.dp),
                elevation = ButtonDefaults.elevation(defaultElevation = 0.dp, pressedElevation = 0.dp),
                shape = RoundedCornerShape(8.dp),
                border = BorderStroke(1.dp, M360Theme.colors.buttonPrimaryDisabled),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color.Transparent,
                ),
                contentPadding = PaddingValues(8.dp),
            ) {
                Icon(
                    painter = painter,
                    contentDescription = title,
                    modifier = Modifier.padding(end = 8.dp),
                    tint = M360Theme.colors.onBackgroundStar,
                )
                Text(
                    text = title,
                    color = M360Theme.colors.onBackgroundStar,
                    style = M360Theme.typography.mediumCaptionRegular,
                )
            }
            Spacer(modifier = Modifier.width(4.dp))
        }
        // The badge is a second child of the outer Box, so it is drawn on top of the Row.
        if (badge != null) {
            // This box matches the outer 44dp height and aligns its child TopEnd. The 16dp badge
            // therefore covers 0–16dp vertically and overlaps the button's top edge, which starts
            // at 6dp, by 10dp. It also sits over the 4dp trailing spacer.
            Box(
                modifier = Modifier.height(44.dp),
                contentAlignment = Alignment.TopEnd,
            ) {
                // Clipping comes before the background, so the highlight colour is drawn only
                // inside the rounded shape. An 8dp corner radius on a 16dp square makes a circle.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(M360Theme.colors.highlight)
                        .size(16.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = badge,
                        color = M360Theme.colors.backgroundWhite,
                        style = M360Theme.typography.smallCaption,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}

/**
 * Declared on ColumnScope, so it can only be called inside a Column scope, such as SearchLayout's
 * content lambda.
 */
@Composable
fun ColumnScope.SearchEmptyView(query: String, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // The current query is formatted into the title string, so the message names the search
        // that returned nothing.
        PlaceholderView(
            title = stringResource(R.string.search_v2_empty_title_format, query),
            description = stringResource(R.string.search_v2_empty_subtitle),
            icon = R.drawable.empty_search_icon,
        )
    }
}

@Composable
fun SearchErrorView(uiModel: ErrorUiModel, modifier: Modifier = Modifier, onRetry: () -> Unit) {
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // Retry handling is left entirely to the caller through onRetry.
        ErrorPlaceholderView(error = uiModel, onRetry = onRetry)
    }
}

@Composable
fun SearchLoadingView(modifier: Modifier = Modifier) {
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        LoadingView()
    }
}

@Preview(showSystemUi = true)
@Composable
private fun SearchEmptyViewPreview() {
    M360Theme {
    }
}

@Preview(showSystemUi = true)
@Composable
private fun SearchLayoutPreview(
    @PreviewParameter(SearchUiModelProvider::class) model: SearchUiModel,
) {
    M360Theme {
        Surface {
            // Each no-op callback is wrapped in remember, so the same lambda instance is kept
            // across recompositions of the preview.
            SearchLayout(
                uiModel = model,
                onSearchQueryChanged = remember { { _ -> } },
                onSearchButtonClicked = remember { { _ -> } },
                onFilter = remember { {} },
                onSort = remember { {} },
                onBack = remember { { } },
                onClear = remember { { } },
                content = {},
            )
        }
    }
}

@Preview(showSystemUi = true)
@Composable
private fun SearchLayoutPreviewWithoutBackIcon() {
    M360Theme {
    }
}
