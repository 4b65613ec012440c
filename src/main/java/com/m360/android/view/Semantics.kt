package com.m360.android.view

import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.clearAndSetSemantics

/** Replaces the semantics of this element and its children by [properties]: one node for the whole. */
fun Modifier.mergeAndOverrideSemantics(properties: SemanticsPropertyReceiver.() -> Unit) = clearAndSetSemantics(properties)
