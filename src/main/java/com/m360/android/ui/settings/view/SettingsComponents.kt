package com.m360.android.ui.settings.view

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.m360.android.R
import com.m360.android.design.compose.theme.M360Theme

@Preview
annotation class StyledPreview

@Composable
internal fun StyledIcon(@DrawableRes id: Int) =
    Icon(painterResource(id), contentDescription = null, tint = M360Theme.colors.foregroundNeutralBold)

@Composable
internal fun LinkIcon() = Icon(painterResource(R.drawable.ic_chevron), contentDescription = null)

/** The back button over the title, which shrinks once the content scrolled under it. */
@Composable
internal fun CollapsingToolbar(title: String, isScrolled: Boolean, onBack: () -> Unit, modifier: Modifier = Modifier) =
    Column(modifier.statusBarsPadding()) {
        IconButton(onClick = onBack, content = CollapsingToolbarIcons.backIcon)
        Text(
            title,
            Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            style = if (isScrolled) M360Theme.typography.smallTitle else M360Theme.typography.largeTitle,
            color = M360Theme.colors.foregroundNeutralDefault,
        )
    }
