/*
 * Renders LoginButton in all four combinations of showGradient and isEditText, stacked in a padded
 * column with 8 dp gaps and empty click handlers. surfaceContent puts that same column inside a
 * Surface.
 */
package com.m360.android.login.ui.login.password

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val `buttonsContent`: @Composable () -> Unit = {
  Column(
    modifier = Modifier.padding(all = 8.dp),
    verticalArrangement = Arrangement.spacedBy(8.dp)
  ) {
    // Order: gradient filled, plain filled, gradient edit-text, plain edit-text; every onClick
    // does nothing.
    LoginButton(
      onClick = {
        },
      showGradient = true,
      isEditText = false,
    )
    LoginButton(
      onClick = {
        },
      showGradient = false,
      isEditText = false,
    )
    LoginButton(
      onClick = {
        },
      showGradient = true,
      isEditText = true,
    )
    LoginButton(
      onClick = {
        },
      showGradient = false,
      isEditText = true,
    )
  }
}

/**
 * The column lambda is handed over as the Surface content directly.
 */
internal val `surfaceContent`: @Composable () -> Unit = {
  Surface(content = buttonsContent)
}
