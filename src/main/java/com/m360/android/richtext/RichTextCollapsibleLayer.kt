/*
 * Two ways to cover a collapsed rich text, as a closed set a renderer can match exhaustively.
 */
package com.m360.android.richtext

/** What covers a collapsed text: a fade to the background, or the whole text dimmed to [Alpha.value]. */
sealed class RichTextCollapsibleLayer {
    data object Gradient : RichTextCollapsibleLayer()

    data class Alpha(val value: Float) : RichTextCollapsibleLayer()
}
