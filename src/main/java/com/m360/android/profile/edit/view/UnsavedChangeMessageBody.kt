/*
 * Shows the unsaved-change string resource as popup body text.
 */
package com.m360.android.profile.edit.view

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.m360.android.design.compose.popup.TextBody
import com.m360.android.profile.R

/**
 * The lambda takes a BoxScope receiver, so it can only be invoked where a BoxScope instance is
 * available, such as inside Box content.
 */
internal val unsavedChangeMessageBody: @Composable() BoxScope.() -> Unit
get() = { TextBody(text = stringResource(R.string.unsaved_change_message)) }
