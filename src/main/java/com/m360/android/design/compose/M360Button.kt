/*
 * Builds the design system's button in two layers. The styled overload turns a style, the enabled,
 * loading and pressed states, and optional color overrides into content, background and border
 * colors. It then hands them to the color-level overload, which draws a Material Button. The outer
 * overload creates the interaction source and passes it down, so the press it watches is the one
 * the Button reports.
 */
package com.m360.android.design.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.theme.M360Theme

/**
 * Primary fills with the primary color, dimmed when disabled. Secondary and Tertiary share the
 * secondary fill, and only Secondary draws a visible border.
 */
enum class M360ButtonStyle { Primary, Secondary, Tertiary }

/**
 * The design system's button. [contentColor] replaces the style's text color, and
 * [stylePressedStateContentColor] its color while pressed. While [loading], a spinner stands in
 * for the text and clicks are ignored.
 */
@Composable
fun M360Button(
    onClick: () -> Unit,
    text: String,
    style: M360ButtonStyle,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
    icon: (@Composable () -> Unit)? = null,
    contentColor: Color? = null,
    stylePressedStateContentColor: Color? = null,
) {
    val colors = M360Theme.colors
    val interactionSource = remember { MutableInteractionSource() }
    // Turns true while the button is held and recomposes it, so the pressed content color can
    // apply.
    val pressed by interactionSource.collectIsPressedAsState()
    val styleContent = when (style) {
        M360ButtonStyle.Primary -> colors.onButtonPrimary
        M360ButtonStyle.Secondary -> colors.onButtonSecondary
        M360ButtonStyle.Tertiary -> colors.foregroundBrandDefault
    }
    val background = when (style) {
        M360ButtonStyle.Primary -> if (enabled) colors.buttonPrimary else colors.buttonPrimaryDisabled
        M360ButtonStyle.Secondary, M360ButtonStyle.Tertiary -> colors.buttonSecondary
    }
    // The first non-null value wins: the pressed color (only while pressed), then contentColor,
    // then the style's color. For example, pressed with only contentColor set gives contentColor,
    // and released with neither override set gives the style color.
    val content = (if (pressed) stylePressedStateContentColor else null) ?: contentColor ?: styleContent
    // While loading, the Button stays enabled and shows press feedback, but the wrapper drops the
    // click. A disabled button takes the neutral disabled content color, whatever overrides were
    // passed.
    M360Button(
        onClick = { if (!loading) onClick() },
        text = text,
        modifier = modifier,
        contentColor = if (enabled) content else colors.foregroundNeutralDisabled,
        backgroundColor = background,
        borderColor = if (style == M360ButtonStyle.Secondary) content else Color.Transparent,
        enabled = enabled,
        loading = loading,
        icon = icon,
        interactionSource = interactionSource,
    )
}

/** A button in the design system's shape with colors of its own. */
@Composable
fun M360Button(
    onClick: () -> Unit,
    text: String,
    modifier: Modifier,
    contentColor: Color,
    backgroundColor: Color,
    borderColor: Color,
    enabled: Boolean = true,
    loading: Boolean = false,
    icon: (@Composable () -> Unit)? = null,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
) {
    // The disabled colors equal the given ones, so the caller alone decides how a disabled button
    // looks. A null elevation draws no shadow.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        interactionSource = interactionSource,
        elevation = null,
        shape = RoundedCornerShape(8.dp),
        border = BorderStroke(1.dp, borderColor),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = backgroundColor,
            contentColor = contentColor,
            disabledBackgroundColor = backgroundColor,
            disabledContentColor = contentColor,
        ),
    ) {
        // The spinner replaces both icon and text, sized 20dp and drawn in the content color.
        if (loading) {
            CircularProgressIndicator(color = contentColor, strokeWidth = 2.dp, modifier = Modifier.size(20.dp))
        } else {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                icon?.invoke()
                Text(text = text, style = M360Theme.typography.bodyBold, color = contentColor)
            }
        }
    }
}
