/*
 * Holds two composable lambdas for the PDF viewer toolbar: a close icon labelled with the back
 * string and an outlined share icon labelled with the share string. Both use the theme's
 * onBackgroundNight tint and the autoMirrored modifier. Because they are stored as values, callers
 * can pass them wherever a composable lambda is expected.
 */
package com.m360.android.media.ui.viewer.pdf

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Share
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.m360.android.design.compose.autoMirrored
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.media.ui.R

internal val closeIcon: @Composable (() -> Unit) = {
    Icon(
        imageVector = Icons.Filled.Close,
        contentDescription = stringResource(R.string.back),
        tint = M360Theme.colors.onBackgroundNight,
        modifier = Modifier.autoMirrored()
    )
}

internal val shareIcon: @Composable (() -> Unit) = {
    Icon(
        imageVector = Icons.Outlined.Share,
        contentDescription = stringResource(R.string.share),
        tint = M360Theme.colors.onBackgroundNight,
        modifier = Modifier.autoMirrored()
    )
}
