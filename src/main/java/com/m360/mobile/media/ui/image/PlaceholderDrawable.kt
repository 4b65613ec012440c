/*
 * Draws a background colour, then the resource icon centred on it, shrunk wherever the icon
 * exceeds the bounds.
 */
package com.m360.mobile.media.ui.image

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/**
 * A plain background colour with an icon centred on it at the icon's own size.
 */
class PlaceholderDrawable(
    context: Context,
    imageResId: Int,
    private val backgroundColor: Int,
) : Drawable() {
    /**
     * mutate keeps the alpha and colour filter changes made here from reaching other drawables of
     * the same resource.
     */
    private val icon: Drawable? = ContextCompat.getDrawable(context, imageResId)?.mutate()

    override fun draw(canvas: Canvas) {
        canvas.drawColor(backgroundColor)
        val icon = icon ?: return
        // A 48x48 icon in 32x100 bounds draws 32 wide and 48 high, with its left edge at centerX -
        // 16.
        val width = icon.intrinsicWidth.coerceAtMost(bounds.width())
        val height = icon.intrinsicHeight.coerceAtMost(bounds.height())
        val left = bounds.centerX() - width / 2
        val top = bounds.centerY() - height / 2
        icon.setBounds(left, top, left + width, top + height)
        icon.draw(canvas)
    }

    /**
     * Alpha and colour filter reach only the icon; the background colour is drawn unchanged.
     */
    override fun setAlpha(alpha: Int) {
        icon?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        icon?.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.OPAQUE
}
