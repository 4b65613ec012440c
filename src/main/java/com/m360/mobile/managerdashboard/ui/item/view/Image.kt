/*
 * Draws the 48dp image tile of a dashboard list item, taking its shape, background, padding and
 * content from the Image variant it is given. Image resolves all four values through the private
 * extension mappers below before building the Box. It then shows either caption text that does not
 * grow with the system font scale or the mapped painter cropped to fill the space. Text variants
 * map to a painter that draws nothing, so mapPainter returns a value for every variant without
 * being nullable.
 */
package com.m360.mobile.managerdashboard.ui.item.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.design.compose.theme.toCompose
import com.m360.android.managerdashboard.R
import com.m360.android.media.ui.image.rememberMediaContentPainter
import com.m360.mobile.managerdashboard.ui.common.rememberUserImagePainter
import com.m360.mobile.managerdashboard.ui.item.DashboardListItemUiModel

@Composable
internal fun Image(image: DashboardListItemUiModel.Content.Image) {
    val shape = image.shape.mapShape()
    val background = image.mapBackground()
    val borderColor = M360Theme.colors.borderNeutralDefault
    val padding = image.mapPadding()
    // The painter is resolved for every variant, including Text, where it is emptyPainter and goes
    // unused.
    val painter = image.mapPainter()
    // Clipping comes before border and background so both follow the shape. Padding comes last, so
    // it shrinks only the content: an Icon gets 48 - 2×14 = 20dp of drawing room inside the same
    // 48dp tile.
    Box(
        modifier = Modifier
            .size(48.dp)
            .clip(shape)
            .border(width = 1.dp, color = borderColor, shape = shape)
            .background(background)
            .padding(padding),
        contentAlignment = Alignment.Center,
    ) {
        if (image is DashboardListItemUiModel.Content.Image.Text) {
            val (fontSize, lineHeight) = computeNonScaledDimensions()
            Text(
                text = image.text,
                color = M360Theme.colors.foregroundNeutralDefault,
                style = M360Theme.typography.mediumCaptionBold,
                textAlign = TextAlign.Center,
                fontSize = fontSize,
                lineHeight = lineHeight,
                maxLines = 2,
            )
        } else {
            // This call passes painter and contentDescription, so it resolves to the Compose
            // foundation Image rather than recursing into this function.
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
    }
}

/**
 * Font size and line height of the caption style, divided by the font scale
 * so the text does not grow with the system font size.
 */
@Composable
private fun computeNonScaledDimensions(): Pair<TextUnit, TextUnit> {
    val fontScale = LocalDensity.current.fontScale
    // Dividing by fontScale cancels the scaling applied at render time: with a 12sp caption and
    // fontScale 1.5, the result is 8sp, which draws at 12sp-equivalent pixels.
    val fontSize = (M360Theme.typography.mediumCaptionBold.fontSize.value / fontScale).sp
    // lineHeight is divided by the same factor so the spacing stays in step with the unscaled font
    // size.
    val lineHeight = M360Theme.typography.mediumCaptionBold.lineHeight / fontScale
    return fontSize to lineHeight
}

/**
 * Illustration padding comes from the model's own value. Every other variant not listed, such as
 * Avatar, gets 0dp so its content fills the tile.
 */
private fun DashboardListItemUiModel.Content.Image.mapPadding(): Dp =
    when (this) {
        is DashboardListItemUiModel.Content.Image.Icon -> 14.dp
        is DashboardListItemUiModel.Content.Image.Text -> 4.dp
        is DashboardListItemUiModel.Content.Image.Illustration -> this.padding.dp
        else -> 0.dp
    }

@Composable
private fun DashboardListItemUiModel.Content.Image.mapPainter(): Painter {
    // This when has no else branch, so each Image variant must have its own painter case.
    return when (this) {
        is DashboardListItemUiModel.Content.Image.Avatar -> rememberUserImagePainter(this.mediaContent)
        is DashboardListItemUiModel.Content.Image.Illustration -> if (LocalInspectionMode.current) {
            painterResource(R.drawable.img_webinar)
        } else {
            rememberMediaContentPainter(mediaContent)
        }
        is DashboardListItemUiModel.Content.Image.Icon -> painterResource(this.icon)
        is DashboardListItemUiModel.Content.Image.Text -> emptyPainter
    }
}

@Composable
private fun DashboardListItemUiModel.Content.Image.mapBackground(): Color =
    when (this) {
        is DashboardListItemUiModel.Content.Image.Illustration -> {
            this.backgroundColor.toCompose()
        }
        else -> M360Theme.colors.backgroundSurfaceSubtle
    }

/**
 * CircleShape is itself a RoundedCornerShape, so both branches fit the declared return type.
 */
private fun DashboardListItemUiModel.Content.Image.Shape.mapShape(): RoundedCornerShape {
    return when (this) {
        DashboardListItemUiModel.Content.Image.Shape.Circle -> CircleShape
        DashboardListItemUiModel.Content.Image.Shape.Squircle -> RoundedCornerShape(8.dp)
    }
}

/**
 * This painter reports a zero intrinsic size and draws nothing, which gives the Text variant a
 * painter without any drawing.
 */
private val emptyPainter = object : Painter() {
    override val intrinsicSize: Size = Size.Zero

    override fun DrawScope.onDraw() = Unit
}

@Preview
@Composable
fun ImagePreview() = M360Theme {}
