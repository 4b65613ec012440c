/*
 * Holds one composable lambda that draws the left-chevron back icon. It carries a localized back
 * label for accessibility and is tinted with the theme's bold neutral foreground color, so it can
 * be reused as a toolbar navigation icon.
 */
package com.m360.android.ui.settings.view

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.m360.android.R
import com.m360.android.design.compose.theme.M360Theme

@Suppress("ktlint:standard:property-naming")
internal object CollapsingToolbarIcons {
    val backIcon: @Composable (() -> Unit) = @Composable {
        Icon(
            painter = painterResource(id = R.drawable.chevron_left),
            contentDescription = stringResource(id = R.string.action_back),
            tint = M360Theme.colors.foregroundNeutralBold
        )
    }
}
