/*
 * A themed back icon button for Compose top bars.
 */
package com.m360.android.design.compose

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.m360.android.design.R
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.extensions.accessibilityId

/** A back arrow, mirrored in right-to-left layouts. */
@Composable
fun BackButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The caller's modifier comes first, followed by the fixed accessibility id backButton.
    IconButton(onClick = onClick, modifier = modifier.accessibilityId("backButton")) {
        // The description comes from a string resource, so screen readers announce it in the app's
        // language. The tint follows the theme's bold neutral foreground.
        Icon(
            painter = painterResource(R.drawable.ic_arrow_back),
            contentDescription = stringResource(R.string.go_back),
            modifier = Modifier.autoMirrored(),
            tint = M360Theme.colors.foregroundNeutralBold,
        )
    }
}
