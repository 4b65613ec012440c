/*
 * Draws a star rating with an optional caption and, when editable, lets the user change it.
 * StarRatingView keeps a local rating seeded from its argument and passes it to StarRatingBar
 * along with a star count derived from the captions. It then shows the caption for the rounded
 * rating. Star draws a single star, partly filled by the rating, using the outline from starPath.
 */
package com.m360.android.design.compose.starrating

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.extensions.accessibilityId
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * A rating: its value, one caption per star count from 0 up (so the number of stars is one less
 * than the number of captions), and the paints of the stars and of the caption.
 */
data class StarRatingData(
    val rating: Float,
    val captions: List<String>,
    val starColor: Paint,
    val captionColor: Paint,
)

/**
 * Stars with the caption of the rating below them; when [editable], a tap or a drag sets the
 * rating and [onRatingChanged] reports it.
 */
@Composable
fun StarRatingView(
    editable: Boolean,
    rating: Float,
    captions: List<String>,
    starColor: Paint,
    captionColor: Paint,
    modifier: Modifier = Modifier,
    onRatingChanged: (Int) -> Unit = {},
) {
    // Keyed on rating: a new value from the caller resets the local copy. Taps update the copy at
    // once, without waiting for the caller.
    var current by remember(rating) { mutableFloatStateOf(rating) }
    Column(modifier = modifier) {
        // maxRating is captions.size - 1, so six captions for ratings 0 to 5 give 5 stars.
        // onRatingChange ignores a value equal to the current one, so onRatingChanged fires only
        // on a real change.
        StarRatingBar(
            draggable = editable,
            paint = starColor,
            rating = current,
            maxRating = captions.size - 1,
            onRatingChange = {
                if (it.toFloat() != current) {
                    current = it.toFloat()
                    onRatingChanged(it)
                }
            },
        )
        // Rounds to the nearest caption, so 2.6 picks captions[3]. An index outside the list gives
        // an empty string, which hides the caption just as an empty entry does.
        val caption = captions.getOrNull(current.roundToInt()).orEmpty()
        if (caption.isNotEmpty()) {
            Spacer(Modifier.height(4.dp))
            Text(
                text = caption,
                modifier = Modifier.accessibilityId("starRatingCaption"),
                color = captionColor.color,
                style = M360Theme.typography.mediumCaptionRegular,
            )
        }
    }
}

/** The star at [index] (from 0), filled by the part of [rating] that reaches it. */
@Composable
internal fun Star(paint: Paint, index: Int, rating: Float, modifier: Modifier = Modifier) {
    // Share of this star to fill: with rating 2.6, index 1 gets 1, index 2 gets 0.6 and index 3
    // gets 0.
    val fill = (rating - index).coerceIn(0f, 1f)
    Canvas(modifier) {
        // The radius is half the shorter side, so the star fits a non-square canvas and stays
        // centered.
        val path = starPath(size.minDimension / 2, Offset(size.width / 2, size.height / 2))
        // The clip keeps only the left share of the fill, so 0.6 on a 40px-wide canvas fills x
        // from 0 to 24. At 0 the fill is skipped. The outline is then drawn over it on every star.
        if (fill > 0f) clipRect(right = size.width * fill) { drawPath(path, paint.color) }
        drawPath(path, paint.color, style = Stroke(width = 1.5.dp.toPx()))
    }
}

private fun starPath(radius: Float, center: Offset): Path = Path().apply {
    for (point in 0 until 10) {
        // Even points are the outer tips and odd points the inner corners at 45% of the radius.
        // The angles start at -π/2, straight up on a y-down canvas, and step by 36°.
        val r = if (point % 2 == 0) radius else radius * 0.45f
        val angle = -PI / 2 + point * PI / 5
        val x = center.x + r * cos(angle).toFloat()
        val y = center.y + r * sin(angle).toFloat()
        if (point == 0) moveTo(x, y) else lineTo(x, y)
    }
    close()
}
