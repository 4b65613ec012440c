/*
 * Shows rich text elements, optionally under a media view, and collapses tall text behind a footer
 * that toggles it. The public composable stops early on empty input, draws the media, then hands
 * the text to ExpandableContent. ExpandableContent measures the text twice in one
 * SubcomposeLayout: first without a height cap to learn its natural height, then with a cap when
 * it is collapsed. One remembered boolean holds the expanded state, and both footer click handlers
 * flip it, so each click recomposes and remeasures. The private helpers supply the fade alpha, the
 * height cap, the container style, the two footers and the gradient overlay.
 */
package com.m360.android.richtext

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.theme.M360Theme
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.richtext.RichTextElement
import com.m360.mobile.util.Id

/**
 * Shows a ``RichText`` content, optionally preceded by a media, with a button to expand or collapse it.
 *
 * When the content is taller than [collapsedHeight] + [extraHeight] (in dp), it is collapsed to [collapsedHeight] dp
 * and a "see more" / "see less" footer lets the user open or close it.
 *
 * @param richText the rich text elements to display
 * @param media an [Id] of a multimedia element shown above the content.
 * @param darkMode whether the footer and the gradient use dark colors
 * @param style the style of the container and of the footer
 */
@Composable
fun RichTextCollapsible(
    richText: List<RichTextElement>,
    modifier: Modifier = Modifier,
    media: Id<Media>? = null,
    collapsedHeight: Int = 100,
    extraHeight: Int = 200,
    darkMode: Boolean = false,
    style: RichTextCollapsibleStyle = RichTextCollapsibleStyle.DEFAULT,
    layer: RichTextCollapsibleLayer = RichTextCollapsibleLayer.Gradient
) {
    // Nothing is drawn only when both inputs are absent; a media with an empty list still shows
    // the media.
    if (richText.isEmpty() && media == null) {
        return
    }
    Column {
        if (media != null) {
            // The media sits outside the collapsible area, so it is never capped or faded, and the
            // caller's modifier is not applied to it.
            RichTextView(listOf(RichTextElement.Media(media.raw, null)))
        }

        ExpandableContent(
            richText = richText,
            collapsedHeight = collapsedHeight,
            extraHeight = extraHeight,
            darkMode = darkMode,
            style = style,
            layer = layer,
            modifier = modifier
        )
    }
}

@Composable
private fun ExpandableContent(
    richText: List<RichTextElement>,
    collapsedHeight: Int,
    extraHeight: Int,
    darkMode: Boolean,
    style: RichTextCollapsibleStyle,
    layer: RichTextCollapsibleLayer,
    modifier: Modifier
) {
    // The state starts collapsed and survives recomposition through remember; it is not saved
    // across configuration changes.
    val isExpend = remember {
        mutableStateOf(false)
    }

    val container = modifier.applyStyle(style)
    // SubcomposeLayout lets the measured natural height decide, in the same pass, whether to cap
    // the content and whether to compose a footer.
    SubcomposeLayout(container) { constraints ->
        val unconstrainedPlaceables = subcompose("Unconstrained") {
            Column {
                richText.map { element ->
                    RichTextElementView(element)
                }
            }
        }.map { it.measure(constraints.copy(minHeight = 0)) }

        // This first slot is measured with minHeight forced to 0, so a parent's minimum height
        // cannot inflate the natural height. The slot holds one Column, so maxOf reads that
        // Column's height.
        val maxContentHeight = unconstrainedPlaceables.maxOf { it.height }
        // The threshold is the sum of the two heights, so a small overflow is never hidden. With
        // the defaults of 100 and 200, content 250dp tall shows in full, while content 350dp tall
        // collapses to 100dp.
        val isConstraint = maxContentHeight > (collapsedHeight + extraHeight).dp.roundToPx()
        // Content is collapsed only while it is too tall and the user has not expanded it.
        val isCollapsed = !isExpend.value && isConstraint

        val placeables = subcompose(slotId = "VisibleContent") {
            // When collapsed, the Alpha layer fades the whole box by its value. The Gradient layer
            // makes contentAlpha return 1f and uses the overlay below instead.
            Box(modifier = Modifier.graphicsLayer { alpha = if (isCollapsed) contentAlpha(layer, isExpend) else 1f }) {
                Column(
                    modifier = Modifier
                        .heightConstraint(isCollapsed, collapsedHeight)
                ) {
                    richText.map { element ->
                        RichTextElementView(richText = element)
                    }
                }
                // The overlay is drawn last in the Box, so it covers the bottom of the capped
                // Column.
                if (isCollapsed && layer is RichTextCollapsibleLayer.Gradient) {
                    ShadowGradient(this, darkMode)
                }
            }
        }.map { it.measure(constraints) }

        // The footer shows whenever the content is too tall, whether collapsed or expanded, so the
        // user can collapse it again.
        val footerPlaceables = if (isConstraint) {
            subcompose("Footer") {
                when (style) {
                    RichTextCollapsibleStyle.CONTAINER -> ContainerStyleFooter(isExpend.value) {
                        // Writing the state invalidates this layout, which runs the measure pass
                        // again with the new isCollapsed.
                        isExpend.value = !isExpend.value
                    }

                    RichTextCollapsibleStyle.DEFAULT -> DefaultStyleFooter(isExpend.value, darkMode) {
                        isExpend.value = !isExpend.value
                    }
                }
            }.map { it.measure(constraints) }
        } else {
            emptyList()
        }

        // Children are stacked vertically: the content first, then the footer directly under it.
        val totalHeight = placeables.sumOf { it.height } + footerPlaceables.sumOf { it.height }
        layout(constraints.maxWidth, totalHeight) {
            // This is the running y offset. Each placeable advances it by its own height.
            var currentHeight = 0
            placeables.forEach { placeable ->
                placeable.placeRelative(0, currentHeight)
                currentHeight += placeable.height
            }
            footerPlaceables.forEach { footer ->
                footer.placeRelative(0, currentHeight)
                currentHeight += footer.height
            }
        }
    }
}

/**
 * Returns the layer's value only for the Alpha layer while not expanded; otherwise the content
 * stays fully opaque.
 */
private fun contentAlpha(
    layer: RichTextCollapsibleLayer,
    isExpend: MutableState<Boolean>
) = if (layer is RichTextCollapsibleLayer.Alpha && !isExpend.value) {
    layer.value
} else {
    1f
}

private fun Modifier.heightConstraint(
    isConstraint: Boolean,
    collapsedHeight: Int
) = if (isConstraint) {
    // heightIn sets only a maximum, so content shorter than collapsedHeight keeps its own height.
    then(Modifier.heightIn(max = collapsedHeight.dp))
} else {
    this
}

/**
 * The style is applied to the container passed to SubcomposeLayout, so the CONTAINER padding
 * shrinks the constraints given to the content and the footer.
 */
private fun Modifier.applyStyle(style: RichTextCollapsibleStyle): Modifier {
    val styleModifier = when (style) {
        RichTextCollapsibleStyle.DEFAULT -> Modifier.fillMaxWidth()
        // CONTAINER draws a white card with 8dp rounded corners and 16dp inner padding; DEFAULT
        // only fills the width.
        RichTextCollapsibleStyle.CONTAINER -> {
            Modifier
                .fillMaxWidth()
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(8.dp)
                )
                .padding(16.dp)
        }
    }
    return then(styleModifier)
}

@Composable
private fun ContainerStyleFooter(
    expanded: Boolean,
    onClick: () -> Unit
) {
    // In the container style the label is uppercased, and the full-width text row is the click
    // target.
    Text(
        text = stringResource(id = if (expanded) R.string.see_less else R.string.see_more).uppercase(),
        color = M360Theme.colors.highlight,
        style = M360Theme.typography.label,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 4.dp)
            .clickable(onClick = onClick)
    )
}

@Composable
private fun DefaultStyleFooter(
    expanded: Boolean,
    darkMode: Boolean,
    onClick: () -> Unit
) {
    // The divider and the label share one colour, chosen by darkMode.
    val colorFooter = if (darkMode) {
        Color.White
    } else {
        Color.Black
    }
    Column {
        Divider(color = colorFooter)
        Text(
            text = stringResource(id = if (expanded) R.string.see_less else R.string.see_more),
            color = colorFooter,
            style = M360Theme.typography.mediumCaptionBold,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 4.dp)
                .clickable(onClick = onClick)
        )
    }
}

@Composable
private fun ShadowGradient(scope: BoxScope, dark: Boolean) {
    // The strip is 58dp tall and aligned to the bottom of the caller's Box. It fades from
    // transparent to an opaque colour over the end of the capped text.
    Box(
        with(scope) {
            Modifier
                .fillMaxWidth()
                .height(58.dp)
                .align(Alignment.BottomCenter)
        }
            .background(
                brush = Brush.verticalGradient(
                    colors = if (dark) {
                        listOf(Color(0x00000000), Color(0xFF212121))
                    } else {
                        listOf(Color(0x00000000), Color(0xFFFFFFFF))
                    }
                )
            )
    )
}
