/*
 * Draws a row of stars and, when draggable, turns taps and drags into whole-number ratings.
 * StarRatingBar lays out maxRating Star items in a LazyRow. When draggable, it stacks a
 * transparent Box of matching size over them. That box's pointer input converts the touch x, in
 * dp, to a rating through a remembered mapping that depends on layout direction. Each press or
 * drag event goes through updateRating, which reports the rating and plays a haptic tick. The
 * caller owns the rating and passes it back in.
 */
package com.m360.android.design.compose.starrating

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.Button
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.compose.runtime.CompositionLocalProvider
import android.view.HapticFeedbackConstants
import android.view.View
import com.m360.android.design.compose.theme.toCompose
import com.m360.android.util.extensions.accessibilityId
import com.m360.mobile.design.Colors
import kotlin.math.max
import kotlin.math.min

/**
 * The row spacing, overlay size and rating mapping all derive from these two sizes, so touch zones
 * follow them if they change.
 */
private val starSize = 28.dp
private val starMargin = 24.dp

@Preview
@Composable
private fun StarRatingBarPreview() {
    // The rating lives in preview state, so taps, drags and the random button all redraw the bar
    // through onRatingChange.
    var rating by remember { mutableStateOf(2) }
    var layoutDirection by remember { mutableStateOf(LayoutDirection.Ltr) }
    LazyColumn(
        modifier = Modifier.background(Color.White),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        contentPadding = PaddingValues(16.dp)
    ) {
        item {
            // The same direction is provided to the layout and passed as a parameter, so the drawn
            // order and the touch mapping agree.
            CompositionLocalProvider(LocalLayoutDirection provides layoutDirection) {
                StarRatingBar(
                    draggable = true,
                    paint = Paint().apply { color = Colors.highlight.toCompose() },
                    rating = rating.toFloat(),
                    maxRating = 5,
                    onRatingChange = { rating = it },
                    modifier = Modifier.background(Color.White),
                    layoutDirection = layoutDirection
                )
            }
        }
        item {
            // The range is inclusive, so 0 (no star) and 5 (all stars) can both come up.
            Button(onClick = { rating = (0..5).random() }) {
                Text("Random rating")
            }
        }
        item {
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(20.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                item {
                    Text(if (layoutDirection == LayoutDirection.Ltr) "Left-To-Right" else "Right-To-Left")
                }
                item {
                    Switch(
                        checked = layoutDirection == LayoutDirection.Rtl,
                        onCheckedChange = { layoutDirection = if (it) LayoutDirection.Rtl else LayoutDirection.Ltr }
                    )
                }
            }
        }
    }
}

/**
 * Each Star receives the Float rating, but the callback receives an Int. The layoutDirection
 * parameter must match the direction the row is actually laid out in, or touches map to mirrored
 * stars.
 */
@Composable
fun StarRatingBar(
    draggable: Boolean,
    paint: Paint,
    rating: Float,
    maxRating: Int,
    onRatingChange: (Int) -> Unit,
    modifier: Modifier = Modifier,
    layoutDirection: LayoutDirection = LocalLayoutDirection.current
) {
    // Dimension manipulation area
    val density = LocalDensity.current

    // Rating calculation
    val getStarRating = remember(layoutDirection, maxRating) {
        { x: Float ->
            when (layoutDirection) {
                // One cell is 28+24=52, shifted by half a gap (12). For x=0: 12/52 truncates to 0,
                // giving rating 1. For x=40: 52/52=1, giving rating 2. So each boundary sits
                // mid-gap, and the result is capped at maxRating.
                LayoutDirection.Ltr -> {
                    if (x < 0) 0
                    else min(((x + starMargin.value / 2) / (starSize + starMargin).value).toInt() + 1, maxRating)
                }

                // Here x is still counted from the left edge, so the leftmost cell gives the top
                // rating. With maxRating 5: x=0 gives 5, x=40 gives 4, and x=260 gives 5-5=0.
                // Negative x gives maxRating.
                LayoutDirection.Rtl -> {
                    if (x < 0) maxRating
                    else max(0, maxRating - ((x + starMargin.value / 2) / (starSize + starMargin).value).toInt())
                }
            }
        }
    }

    // Effect area
    val view = LocalView.current
    // The gestures outlive a composition, so they call the latest callback.
    val latestOnRatingChange by rememberUpdatedState(onRatingChange)
    // Lets the CLOCK_TICK in updateRating play. It is set again on every recomposition.
    view.isHapticFeedbackEnabled = true

    Box {
        // The 4.dp content padding is matched by the 2 * 4.dp in the overlay's width and height.
        LazyRow(
            contentPadding = PaddingValues(4.dp),
            horizontalArrangement = Arrangement.spacedBy(starMargin),
            modifier = modifier.accessibilityId("starRatingBar")
        ) {
            items(maxRating) { index ->
                Star(
                    paint = paint,
                    index = index,
                    rating = rating,
                    modifier = Modifier
                        .size(starSize)
                        .accessibilityId("${index + 1}_star")
                )
            }
        }
        // The overlay comes after the row in the Box, so it is drawn on top and gets the pointer
        // events. With maxRating 5 it measures 5*28+4*24+8=244dp by 36dp.
        if (draggable) {
            // Transparent overlay covering the stars and their padding to capture touches
            Box(
                modifier = Modifier
                    .width(maxRating * starSize + (maxRating - 1) * starMargin + 2 * 4.dp)
                    .height(starSize + 2 * 4.dp)
                    .addDragGesture(density, getStarRating, { latestOnRatingChange(it) }, view)
            )
        }
    }
}

/**
 * There are two pointerInput blocks, one for presses and one for drags. Both convert pixels to dp,
 * because the mapping works on dp values.
 */
private fun Modifier.addDragGesture(
    density: Density,
    getStarRating: (Float) -> Int,
    onRatingChange: (Int) -> Unit,
    view: View
): Modifier {
    // Keyed on the rating mapping, so a new layout direction or maximum restarts the gestures.
    return pointerInput(getStarRating) {
        // onPress runs on touch down, before the tap is resolved, so the rating changes as soon as
        // the finger lands.
        detectTapGestures(onPress = { offset ->
            val x = with(density) { offset.x.toDp() }
            val rating = getStarRating(x.value)
            updateRating(onRatingChange, view, rating)
        })
    }.pointerInput(getStarRating) {
        // The drag delta is ignored. Each move recomputes the rating from the absolute position,
        // so an unchanged rating is reported again.
        detectDragGestures { change, _ ->
            val x = with(density) { change.position.x.toDp() }
            val rating = getStarRating(x.value)
            updateRating(onRatingChange, view, rating)
        }
    }
}

/**
 * The callback and the haptic tick run on every event, even when the rating equals the last one.
 */
private fun updateRating(onRatingChange: (Int) -> Unit, view: View, rating: Int) {
    onRatingChange(rating)
    view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
}
