/*
 * Lists the formats a rich text run can carry: flag objects for styles, and data classes for
 * values such as colours, sizes, links and mentions. A run holds a list of these, so several
 * formats combine on one run.
 */
package com.m360.mobile.richtext

/** How a run of text is shown; [Alignment] and [Indent] apply to its whole paragraph. */
sealed class RichTextFormat {
    /**
     * The data objects compare by type, so a format list can be checked with contains.
     */
    data object Bold : RichTextFormat()
    data object Italic : RichTextFormat()
    data object Struck : RichTextFormat()
    data object Underline : RichTextFormat()
    data object Code : RichTextFormat()

    /** ARGB, e.g. 0xFFFF0000 for red. */
    data class Color(val color: Long) : RichTextFormat()
    /**
     * Uses the same ARGB Long as Color, e.g. 0x80FFFF00 is yellow with alpha 0x80, about half
     * opaque.
     */
    data class BackgroundColor(val color: Long) : RichTextFormat()

    /** In sp. */
    data class FontSize(val size: Int) : RichTextFormat()
    data class Link(val url: String) : RichTextFormat()

    /** A user or group named in the text; its id is the url's "id" parameter. */
    data class Mention(val url: String, val isGroup: Boolean) : RichTextFormat()

    /** First-line indent, in sp. */
    data class Indent(val indent: Int) : RichTextFormat()
    /**
     * Align is shared with ExternalMedia.MediaFormat, so images and paragraphs align the same way.
     */
    data class Alignment(val alignment: Align) : RichTextFormat()

    enum class Align { LEFT, CENTER, RIGHT }
}
