/*
 * Draws the clear-search cross with a localized description, so accessibility services announce it
 * instead of skipping it.
 */
package com.m360.android.design.compose

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.m360.android.design.R

/**
 * Icon's default tint applies, so the cross takes the surrounding content color.
 */
@Composable
internal fun ClearSearchIcon() {
    // The description comes from a string resource, so screen readers announce the clear action in
    // the user's language.
    Icon(
        painter = painterResource(id = R.drawable.clear_search_cross),
        contentDescription = stringResource(R.string.search_clear)
    )
}
