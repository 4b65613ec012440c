/*
 * Draws a section heading as padded small-title text in the night on-background colour, with a
 * themed preview.
 */
package com.m360.android.path.ui.description.view

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.design.compose.theme.toCompose
import com.m360.mobile.design.Colors

@Composable
fun PathSectionTitle(
    title: String,
) {
    // Only start, top and bottom are padded, so text can reach the end edge of its container.
    Text(
        modifier = Modifier.padding(start = 16.dp, top = 12.dp, bottom = 12.dp),
        text = title,
        style = M360Theme.typography.smallTitle,
        color = Colors.onBackgroundNight.toCompose(),
    )
}

@Preview
@Composable
private fun PathSectionTitlePreview() {
    M360Theme {
        PathSectionTitle(title = "Test")
    }
}
