/*
 * Draws a small rounded chip from an OptionChipUiModel: an optional 14dp icon and then a one-line
 * caption, both tinted with the model's tint or, if none, the theme's star color. The bold and
 * normal text are joined into one styled string, bold first. The icon and the text each appear
 * only when present, so a model with neither gives just the padded white background.
 */
package com.m360.android.design.compose.chips

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.m360.android.design.R
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.design.compose.theme.toCompose
import com.m360.android.util.extensions.accessibilityId
import com.m360.mobile.design.OptionChipUiModel

@Composable
fun OptionChip(
    uiModel: OptionChipUiModel,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .background(M360Theme.colors.backgroundWhite, shape = RoundedCornerShape(4.dp))
            .padding(6.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The model tint is converted to a Compose color, and when it is null the theme's star
        // color is used for both icon and text.
        val tint = uiModel.tint?.toCompose() ?: M360Theme.colors.onBackgroundStar
        val icon = uiModel.icon
        // The parts are joined with no separator, so boldText "Bold" and normalText "Text" render
        // as "BoldText".
        val text = buildAnnotatedString {
            uiModel.boldText?.let { text ->
                withStyle(SpanStyle(fontWeight = FontWeight.W600)) {
                    append(text)
                }
            }
            uiModel.normalText?.let(this::append)
        }

        if (icon != null) ChipIcon(painterResource(icon), tint)
        // The identifier goes only on the text, so an icon-only chip gets no identifier at all.
        val accessibilityIdentifier = uiModel.accessibilityIdentifier ?: "option_chip"
        // Skipped when both parts are null or empty, so no blank caption takes up space.
        if (text.isNotEmpty()) ChipText(text, tint, Modifier.accessibilityId(accessibilityIdentifier))
    }
}

/**
 * The icon has a null content description, so screen readers rely on the text.
 */
@Composable
private fun ChipIcon(
    painter: Painter,
    tint: Color,
) = Icon(
    painter = painter,
    contentDescription = null,
    modifier = Modifier
        .height(14.dp)
        .width(14.dp),
    tint = tint,
)

/**
 * Long captions are cut at one line.
 */
@Composable
private fun ChipText(
    string: AnnotatedString,
    color: Color,
    modifier: Modifier = Modifier,
) = Text(
    text = string,
    modifier = modifier,
    color = color,
    maxLines = 1,
    style = M360Theme.typography.mediumCaptionRegular,
)

@Preview
@Composable
private fun IconOptionChip() = M360Theme {
    OptionChip(uiModel = OptionChipUiModel(icon = R.drawable.ic_lock))
}

@Preview
@Composable
private fun TextOptionChip() = M360Theme {
    OptionChip(uiModel = OptionChipUiModel(normalText = "Text"))
}

@Preview
@Composable
private fun IconAndTextOptionChip() = M360Theme {
    OptionChip(uiModel = OptionChipUiModel(icon = R.drawable.ic_lock, normalText = "Text", boldText = "Bold Text"))
}
