/*
 * Models parsed rich text as a sealed list of blocks: paragraphs of formatted runs, code blocks,
 * platform medias, tables kept as HTML, and outside images. Paragraph runs carry RichTextFormat
 * lists, and an outside image's alignment reuses RichTextFormat.Align.
 */
package com.m360.mobile.richtext

/** A block of rich text, in the order the HTML gives them. */
sealed class RichTextElement {
    /** Text runs of one paragraph; [bottomMargin] is in dp. */
    data class Paragraph(val texts: List<Text>, val bottomMargin: Int = 0) : RichTextElement() {
        /**
         * An empty formats list means the run has no formatting of its own.
         */
        data class Text(val text: String, val formats: List<RichTextFormat> = emptyList())
    }

    /**
     * The code is held as raw text, with no runs or formats.
     */
    data class Code(val code: String) : RichTextElement()

    /** A media of the platform; [link] is an outside address that opens instead, when given. */
    data class Media(val mediaId: String, val link: String?) : RichTextElement()

    /** A table, kept as its HTML to be shown whole. */
    data class Table(val html: String) : RichTextElement()

    /** An image from outside the platform; [size] is in dp, when the HTML gives it. */
    data class ExternalMedia(
        val url: String,
        val size: Size? = null,
        val format: MediaFormat = MediaFormat(),
        val hasPlayButton: Boolean = false,
    ) : RichTextElement() {
        /**
         * Width and height come together, so a Size is either whole or absent.
         */
        data class Size(val width: Int, val height: Int)

        data class MediaFormat(val alignment: RichTextFormat.Align? = null)
    }
}
