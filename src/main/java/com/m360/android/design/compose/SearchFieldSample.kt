/*
 * Places SearchField on its own with a locally held query, as a sample of the field used outside
 * SearchBar.
 */
package com.m360.android.design.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusRequester

@Composable
internal fun SearchFieldSample() {
    // remember keeps the query across recompositions. Only a submit writes it, so typing or
    // clearing leaves the shown query unchanged.
    var searchQuery by remember { mutableStateOf("") }
    val focusRequester = FocusRequester()
    // Unlike SearchBar, nothing here calls requestFocus, so the keyboard does not open when the
    // sample appears.
    SearchField(
        focusRequester = focusRequester,
        query = searchQuery,
        onClear = {},
        onSearchQueryChanged = {},
        onSearchButtonClicked = { searchQuery = it }
    )
}
