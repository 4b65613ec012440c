/*
 * Holds an image, its pixel size, an optional colored answer point and colored correction
 * rectangles to draw over it.
 */
package com.m360.mobile.design

import com.m360.mobile.util.ui.Image

data class AreaImageUiModel(
    val image: Image,
    val width: Int,
    val height: Int,
    val answer: Answer?,
    val corrections: List<Correction>,
) {
    /**
     * Float width over height, e.g. 400 by 200 gives 2.0; a zero height gives infinity or NaN
     * rather than throwing.
     */
    val ratio: Float
        get() = width.toFloat() / height

    data class Answer(
        val point: Point,
        val color: M360Color,
    ) {
        data class Point(val x: Float, val y: Float)
    }

    data class Correction(
        val rect: Rect,
        val color: M360Color,
    ) {
        data class Rect(val left: Float, val top: Float, val right: Float, val bottom: Float) {
            fun width() = right - left
            fun height() = bottom - top
        }
    }
}
