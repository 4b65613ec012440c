/*
 * Builds a search bar whose field takes focus and opens the keyboard as soon as it appears.
 * SearchBar lays out an optional back button and SearchField in a row and owns the FocusRequester.
 * SearchField attaches that requester and renders a BasicTextField inside Material's text field
 * decoration, with a magnifying glass, a placeholder and a clear button. The query is hoisted:
 * each edit goes out through onSearchQueryChanged, and the field shows only what comes back in
 * query. A submit, either the keyboard's search action or a hardware Enter release, passes the
 * current query to onSearchButtonClicked.
 */
package com.m360.android.design.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.m360.android.design.R
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.extensions.accessibilityId
import com.m360.mobile.util.ui.Strings

/**
 * A null onBack hides the back button and changes the insets. onClear only reports the tap, so the
 * caller must empty query itself for the field to clear.
 */
@Composable
fun SearchBar(
    query: String,
    onSearchQueryChanged: (String) -> Unit,
    onSearchButtonClicked: (String) -> Unit,
    onBack: (() -> Unit)?,
    onClear: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Remembered so the same requester lives across recompositions and the effect below focuses
    // the field it is attached to.
    val focusRequester = remember { FocusRequester() }
    // Without a back button the row gets 16dp start and top insets. With one, the button fills the
    // start edge and top drops to 8dp.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                start = if (onBack == null) 16.dp else 0.dp,
                top = if (onBack == null) 16.dp else 8.dp,
                end = 16.dp,
                bottom = 0.dp
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The back button is drawn only when a handler is given.
        onBack?.let { BackButton(onBack) }
        // SearchField gets no modifier here, so its default fillMaxWidth takes the width left in
        // the row after the back button.
        SearchField(
            focusRequester = focusRequester,
            query = query,
            onClear = onClear,
            onSearchButtonClicked = onSearchButtonClicked,
            onSearchQueryChanged = onSearchQueryChanged
        )
    }
    // Keyed on Unit, so focus is requested once when the bar enters composition, not on each query
    // change. Since showKeyboardOnFocus is set, the keyboard opens as the bar appears.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
}

/**
 * The opt-in is needed for TextFieldDefaults.TextFieldDecorationBox, which is marked experimental.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SearchField(
    focusRequester: FocusRequester,
    query: String,
    onClear: () -> Unit,
    onSearchButtonClicked: (String) -> Unit,
    onSearchQueryChanged: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // The same shape is passed to border and background so their rounded corners line up.
    val shape = RoundedCornerShape(8.dp)
    // BasicTextField draws only the text. The decoration box supplies icons, placeholder and
    // padding, and the modifier chain supplies the outline, the fixed 44dp height and Enter
    // handling. The caller's modifier comes first, so its padding lies outside the outline.
    BasicTextField(
        value = query,
        onValueChange = onSearchQueryChanged,
        modifier = modifier
            .accessibilityId("search_bar")
            .semantics {
                // With an empty query the placeholder already reads the same search text, so the
                // field's own description stays empty and is not announced twice.
                contentDescription = if (query.isEmpty()) "" else Strings.get("search_text")
            }
            .border(1.dp, M360Theme.colors.buttonPrimaryDisabled, shape)
            .background(Color.Transparent, shape)
            .focusRequester(focusRequester)
            .fillMaxWidth()
            .manageEnterKey {
                // Submits query as captured in the latest composition, so text the caller has not
                // yet fed back is not included.
                onSearchButtonClicked(query)
            }
            .height(44.dp),
        textStyle = M360Theme.typography.bodyRegular,
        keyboardOptions = KeyboardOptions(
            autoCorrectEnabled = false,
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Search,
            showKeyboardOnFocus = true
        ),
        keyboardActions = KeyboardActions(
            onSearch = { onSearchButtonClicked(query) }
        ),
        singleLine = true,
        decorationBox = { innerTextField ->
            TextFieldDefaults.TextFieldDecorationBox(
                value = query,
                innerTextField = innerTextField,
                enabled = true,
                singleLine = true,
                visualTransformation = VisualTransformation.None,
                interactionSource = remember { MutableInteractionSource() },
                isError = false,
                placeholder = { Text(text = Strings.get("search_text")) },
                leadingIcon = { Icon(painter = painterResource(id = R.drawable.magnifyingglass), contentDescription = null) },
                trailingIcon = {
                    if (query.isNotBlank()) {
                        // Clear is offered only when the query holds a non-blank character, so a
                        // query of only spaces shows no clear button.
                        IconButton(
                            onClick = onClear,
                            modifier = Modifier.accessibilityId("clear_search")
                        ) {
                            // The icon carries the description, so the clear button is announced
                            // with the localized delete string.
                            Icon(
                                painter = painterResource(R.drawable.trash),
                                contentDescription = Strings.get("delete")
                            )
                        }
                    }
                },
                colors = textFieldColors(),
                contentPadding = PaddingValues(vertical = 0.dp)
            )
        }
    )
}

// Consumes the Enter key press and triggers the action on its release.
private fun Modifier.manageEnterKey(onEnter: () -> Unit): Modifier = onPreviewKeyEvent { e ->
    if (e.key == Key.Enter && e.type == KeyEventType.KeyDown) {
        // Enter down is consumed, so the text field never receives it, and the action waits for
        // the release.
        return@onPreviewKeyEvent true
    }

    // Holding Enter repeats the down events, which are all consumed, and the single release runs
    // the action once per press.
    if (e.key == Key.Enter && e.type == KeyEventType.KeyUp) {
        onEnter()
        return@onPreviewKeyEvent true
    }
    // Every other key, and Enter events of other types, pass on to the text field unchanged.
    return@onPreviewKeyEvent false
}

/**
 * Renders the field with a fixed query so it can be viewed in the preview pane without running the
 * app.
 */
@Composable
@Preview
private fun SearchFieldPreview() {
    // M360Theme provides the colors and typography that SearchField reads.
    M360Theme {
        // The 16dp padding keeps the outline clear of the preview's edges.
        Column(
            modifier = Modifier
                .padding(16.dp)
        ) {
            // A fixed sample query makes the preview show the clear button and hide the
            // placeholder.
            SearchField(
                focusRequester = remember { FocusRequester() },
                query = "query",
                onClear = { },
                onSearchButtonClicked = {},
                onSearchQueryChanged = {}
            )
        }
    }
}
