/*
 * Draws a row of small circular reaction images that overlap one another, followed by a count
 * label. The images are stacked in one Box aligned to its end, each in its own Row whose trailing
 * spacer pushes it further left, so the spacer widths alone decide the overlap. Each image's
 * painter comes from getPainterResource, which picks between a local drawable and remote media
 * content.
 */
package com.m360.android.reactions.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.media.ui.image.rememberMediaContentPainter
import com.m360.mobile.reactions.ui.CustomReactionImage

/**
 * Amount in dp by which neighbouring images overlap.
 */
private const val IMAGE_SHIFT = 5
/**
 * Side of each reaction image in dp; with IMAGE_SHIFT it gives a 15 dp step between images.
 */
private const val IMAGE_SIZE = 20

private val BORDER_WIDTH = 2.dp

@Composable
fun ReactionsCountView(
    reactions: List<Pair<Int, CustomReactionImage>>,
    count: String,
    modifier: Modifier = Modifier,
    bordered: Boolean = true,
) {
    // The optional rounded border is applied before the inner padding, so it encloses the padding
    // as well as the content.
    Row(
        modifier = modifier
            .then(
                when (bordered) {
                    true -> Modifier.border(
                        width = 0.5.dp,
                        color = M360Theme.colors.onBackgroundAlto,
                        shape = RoundedCornerShape(16.dp),
                    )
                    false -> Modifier
                }
            )
            .padding(horizontal = 10.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Box(
            contentAlignment = Alignment.CenterEnd
        ) {
            // Each image is pushed left by a growing spacer so the images overlap
            reactions.toList().reversed().forEachIndexed { index, (resId, image) ->
                Row {
                    Image(
                        painter = getPainterResource(resId, image),
                        contentDescription = null,
                        modifier = Modifier
                            .size(IMAGE_SIZE.dp)
                            .border(
                                border = BorderStroke(width = BORDER_WIDTH, color = Color.White),
                                shape = CircleShape,
                            )
                            .padding(BORDER_WIDTH)
                            .clip(CircleShape)
                    )
                    Spacer(modifier = Modifier.width((index * IMAGE_SIZE - index * IMAGE_SHIFT).dp))
                }
            }
        }
        // Centred vertically on its own, since the row aligns its children to the top.
        Text(
            text = count,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(start = 4.dp),
            color = M360Theme.colors.onBackgroundSilver,
            style = M360Theme.typography.mediumCaptionRegular,
        )
    }
}

@Composable
private fun getPainterResource(resId: Int, image: CustomReactionImage?): Painter {
    // A null image falls back to the drawable resource id; otherwise the id is ignored and the
    // media content is loaded.
    return when (image) {
        null -> painterResource(id = resId)
        else -> rememberMediaContentPainter(mediaContent = image.mediaContent)
    }
}

@Preview(showBackground = true, widthDp = 80)
@Composable
private fun ReactionsCountView() {
    M360Theme {
    }
}
