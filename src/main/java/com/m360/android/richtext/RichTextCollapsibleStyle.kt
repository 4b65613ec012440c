package com.m360.android.richtext

/**
 * The collapsible block style.
 */
public enum class RichTextCollapsibleStyle {
    DEFAULT,

    /**
     * Alternative to the default look for collapsible blocks.
     */
    CONTAINER,
}
