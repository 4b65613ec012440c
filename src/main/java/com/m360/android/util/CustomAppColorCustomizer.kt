/*
 * Looks up a color resource named like the design color and, when one exists, returns its value in
 * both slots of a new M360Color.
 */
package com.m360.android.util

import android.content.Context
import com.m360.mobile.design.ColorCustomizer
import com.m360.mobile.design.M360Color

/** An app other than the main one: a color resource named like a design color replaces it. */
class CustomAppColorCustomizer(private val context: Context) : ColorCustomizer {
    override fun customize(name: String, color: M360Color): M360Color {
        val id = context.resources.getIdentifier(name, "color", context.packageName)
        // getIdentifier returns 0 when there is no such resource, so the design color is kept
        // unchanged.
        if (id == 0) return color
        // The mask keeps the signed Int's 32 bits as a positive Long; for example, -1, opaque
        // white, becomes 0xFFFFFFFF.
        val argb = context.getColor(id).toLong() and 0xFFFFFFFFL
        return M360Color(argb, argb)
    }
}
