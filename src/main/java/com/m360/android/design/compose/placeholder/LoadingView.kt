/*
 * Shows the indeterminate spinner, in the theme's highlight color, used as a loading state.
 */
package com.m360.android.design.compose.placeholder

import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.extensions.accessibilityId

/** The spinner shown while a screen loads. */
@Composable
fun LoadingView(modifier: Modifier = Modifier) {
    // The fixed id "loadingView" is attached so that anything looking the spinner up by that id
    // finds it.
    CircularProgressIndicator(
        modifier = modifier.accessibilityId("loadingView"),
        color = M360Theme.colors.highlight,
    )
}
