/*
 * A reaction tab laid out in code, with the reaction's image and its count centred side by side.
 */
package com.m360.android.design.reactions

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** A reaction tab: the reaction's image and how many gave it. */
class ReactionsTabCustomView(context: Context) : LinearLayout(context) {
    /**
     * Public, so the caller sets the reaction's image on it.
     */
    val icon = ImageView(context)
    private val count = TextView(context)

    init {
        gravity = Gravity.CENTER
        // 20dp in pixels, used as the icon's width and height.
        val size = (20 * resources.displayMetrics.density).toInt()
        addView(icon, LayoutParams(size, size))
        // The gap is a quarter of the icon size, which is 5dp.
        addView(count, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { marginStart = size / 4 })
    }

    /**
     * Takes the count as text, already formatted by the caller.
     */
    fun setContent(count: String) {
        this.count.text = count
    }
}
