/*
 * Renders an input error message as a warning-triangle icon beside error-colored body text.
 * TextAlignedRow receives the text's font size and the icon's height, then draws the icon through
 * the iconPlacement slot using the modifier it supplies.
 */
package com.m360.android.design.compose.label

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.m360.android.design.R
import com.m360.android.design.compose.text.TextAlignedRow
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.extensions.accessibilityId

/**
 * The text fills the remaining width and starts aligned, so long messages wrap under themselves
 * beside the icon.
 */
@Composable
fun InputErrorLabel(
    error: String,
    modifier: Modifier = Modifier,
) {
    val style = M360Theme.typography.bodyRegular
    // One painter serves two roles: its intrinsic height sizes the row, and the same painter is
    // drawn in the icon slot.
    val icon = painterResource(id = R.drawable.exclamation_triangle)
    // The icon height is converted from pixels to dp with the current density, so it is compared
    // in the same unit as the font size.
    TextAlignedRow(
        text = style.fontSize,
        icon = with(LocalDensity.current) { icon.intrinsicSize.height.toDp() },
        label = {
            Text(
                text = error,
                style = style,
                color = M360Theme.colors.error,
                textAlign = TextAlign.Start,
                modifier = Modifier
                    .fillMaxWidth()
                    .accessibilityId("emailPasswordError")
            )
        },
        modifier = modifier
            .padding(top = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        iconPlacement = { iconModifier ->
            Icon(
                painter = icon,
                contentDescription = null,
                tint = M360Theme.colors.error,
                modifier = iconModifier,
            )
        }
    )
}

@Composable
private fun InputErrorLabelPreview() {
    // The preview is wrapped in M360Theme so the theme colors and typography resolve.
    M360Theme {
        Surface {
            InputErrorLabel(
                error = "Email is invalid",
            )
        }
    }
}
