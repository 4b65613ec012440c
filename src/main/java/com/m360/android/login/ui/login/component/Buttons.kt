/*
 * Two icon buttons that pass a tap to the caller's lambda, with fixed English content descriptions
 * for accessibility. Only CloseButton accepts a modifier, and BackButton always uses the default
 * layout.
 */
package com.m360.android.login.ui.login.component

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun BackButton(onBack: () -> Unit) {
    IconButton(onBack) {
        Icon(Icons.Default.ChevronLeft, "Back button")
    }
}

@Composable
fun CloseButton(
    modifier: Modifier = Modifier,
    onClose: () -> Unit,
) {
    IconButton(onClose, modifier = modifier) {
        Icon(Icons.Default.Close, "Close button")
    }
}
