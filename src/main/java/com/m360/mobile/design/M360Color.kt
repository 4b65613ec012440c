/*
 * Colors stored as light and dark ARGB pairs, delivered through a property delegate that lets
 * ColorCustomizer override them.
 */
package com.m360.mobile.design

import kotlin.properties.ReadOnlyProperty

/**
 * A color of the design system as two ARGB values: one for the light theme, one for the dark one.
 */
data class M360Color(val light: Long, val dark: Long)

/** The delegate behind each color of [Colors], read through [ColorCustomizer.default]. */
internal fun m360Color(light: Long, dark: Long): ReadOnlyProperty<Colors, M360Color> {
    val color = M360Color(light, dark)
    /**
     * customize runs on every read, so a default set later still applies to colors read
     * afterwards.
     */
    return ReadOnlyProperty { _, property -> ColorCustomizer.default.customize(property.name, color) }
}
