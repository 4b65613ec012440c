/*
 * A hook that every design color read passes through, keyed by the property's name.
 */
package com.m360.mobile.design

/**
 * Lets an app other than the main one give the design system its own colors: each color of
 * [Colors] is read through [default] by its property name.
 */
interface ColorCustomizer {
    /**
     * The default returns the color unchanged, so an implementation only needs to override the
     * names it wants to change.
     */
    fun customize(name: String, color: M360Color): M360Color = color

    companion object {
        /** The customizer in force; the main app keeps this one, which changes nothing. */
        var default: ColorCustomizer = object : ColorCustomizer {}
    }
}
