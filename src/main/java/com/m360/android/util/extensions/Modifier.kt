/*
 * Compose modifiers for UI automation and focus: one exposes a test tag as a resource id, the
 * other scrolls a focused element into view through a requester attached to it.
 */
package com.m360.android.util.extensions

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Tags the element for UI tests and exposes the tag as the view's resource id to automation tools. */
@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.accessibilityId(tag: String): Modifier =
    semantics { testTagsAsResourceId = true }.testTag(tag)

/** Scrolls the element into view, through [requester], whenever it gains focus. */
@OptIn(ExperimentalFoundationApi::class)
fun Modifier.bringToViewOnFocus(scope: CoroutineScope, requester: BringIntoViewRequester): Modifier =
    bringIntoViewRequester(requester).onFocusEvent {
        // onFocusEvent fires on every focus change, so only gaining focus launches a scroll.
        // bringIntoView suspends, which is why it runs in a coroutine on the caller's scope, and
        // that scope must still be active.
        if (it.isFocused) scope.launch { requester.bringIntoView() }
    }
