/*
 * Checks RichTextParser, which turns HTML into a list of RichTextElement values. Paragraphs hold
 * text runs that carry the formats in force around them, and code, tables and platform medias
 * become separate elements. Each test compares the whole parsed list, so the order of runs, and of
 * formats within a run, is also checked. The editable and dark-theme options change which images
 * and colors survive.
 */
package com.m360.mobile.richtext

import com.m360.mobile.richtext.RichTextElement.ExternalMedia
import com.m360.mobile.richtext.RichTextElement.Paragraph
import com.m360.mobile.richtext.RichTextElement.Paragraph.Text
import com.m360.mobile.richtext.RichTextFormat.Align
import org.junit.Assert.assertEquals
import org.junit.Test

class RichTextParserTest {
    private val parser = RichTextParser()

    @Test
    fun `formats nest, the inner one of a kind wins, and paragraph styles come from the block`() {
        // The two nested color spans use hex and rgb(). The inner rgb(0, 0, 255) wins and is
        // stored as the ARGB value 0xFF0000FF, with full alpha.
        val html = """<p style="text-align: center">Hello <b>big <span style="color:#f00"><span style="color: rgb(0, 0, 255)">blue</span></span></b>
            &amp; <a href="https://example.org">link</a><br>next</p><h2>Title</h2>"""

        // The block's text-align becomes a format on every run of the paragraph, placed before the
        // inline formats.
        val centered = RichTextFormat.Alignment(Align.CENTER)
        // &amp; is unescaped to &, br becomes a newline run, and h2 becomes a bold run with font
        // size 24. Both blocks get a bottom margin of 8.
        assertEquals(
            listOf(
                Paragraph(
                    listOf(
                        Text("Hello ", listOf(centered)),
                        Text("big ", listOf(centered, RichTextFormat.Bold)),
                        Text("blue", listOf(centered, RichTextFormat.Bold, RichTextFormat.Color(0xFF0000FF))),
                        Text(" & ", listOf(centered)),
                        Text("link", listOf(centered, RichTextFormat.Link("https://example.org"))),
                        Text("\n", listOf(centered)),
                        Text("next", listOf(centered)),
                    ),
                    bottomMargin = 8,
                ),
                Paragraph(listOf(Text("Title", listOf(RichTextFormat.Bold, RichTextFormat.FontSize(24)))), bottomMargin = 8),
            ),
            parser.parse(html),
        )
    }

    @Test
    fun `mentions, lists, code, tables and platform medias become their own elements`() {
        val table = """<table><tr><td><table><tr><td>inner</td></tr></table></td></tr></table>"""
        // A link with the mention class becomes a Mention, and the group class sets isGroup. Each
        // list item becomes its own paragraph with a bullet run, indent 16 and margin 4.
        val html = """<a class="mention group" href="m360://group?id=g1">Team</a><ul><li>one</li><li>two</li></ul>""" +
            """<pre><code>val a = 1 &lt; 2</code></pre>$table<div data-id="media-1" data-link="https://video.example"><img src="x"></div>"""

        // Code keeps its text, with &lt; unescaped. The outer table is kept whole as its HTML
        // source, nested table included. A div with data-id and data-link becomes a Media with
        // those two values, and its img is dropped.
        assertEquals(
            listOf(
                Paragraph(listOf(Text("Team", listOf(RichTextFormat.Mention("m360://group?id=g1", isGroup = true))))),
                Paragraph(listOf(Text("• ", listOf(RichTextFormat.Indent(16))), Text("one", listOf(RichTextFormat.Indent(16)))), 4),
                Paragraph(listOf(Text("• ", listOf(RichTextFormat.Indent(16))), Text("two", listOf(RichTextFormat.Indent(16)))), 4),
                RichTextElement.Code("val a = 1 < 2"),
                RichTextElement.Table(table),
                RichTextElement.Media("media-1", "https://video.example"),
            ),
            parser.parse(html),
        )
    }

    @Test
    fun `outside images only for editor content, and a dark theme drops dark text and light backgrounds`() {
        // With isEditable, the img becomes an ExternalMedia. Its width and height become the size,
        // float right becomes the alignment, and the video class adds a play button.
        val html = """<img src="https://img.example/a.png" width="300" height="200" style="float: right" class="video">""" +
            """<p><span style="color:#000;background-color:#fff">plain</span></p>"""

        // With isDarkTheme, the black text color and the white background are both dropped,
        // leaving a plain run.
        assertEquals(
            listOf(
                ExternalMedia("https://img.example/a.png", ExternalMedia.Size(300, 200), ExternalMedia.MediaFormat(Align.RIGHT), hasPlayButton = true),
                Paragraph(listOf(Text("plain")), 8),
            ),
            parser.parse(html, isEditable = true, isDarkTheme = true),
        )
        // With the default options, the img gives no element and both colors are kept as opaque
        // ARGB values.
        assertEquals(
            listOf(Paragraph(listOf(Text("plain", listOf(RichTextFormat.Color(0xFF000000), RichTextFormat.BackgroundColor(0xFFFFFFFF)))), 8)),
            parser.parse(html),
        )
    }

    @Test
    fun `a character reference above the highest code point is left as text`() {
        // 0x110000 is one above the highest Unicode code point, 0x10FFFF, so the reference stays
        // as literal text.
        assertEquals(listOf(Paragraph(listOf(Text("a &#x110000; b")), 8)), parser.parse("<p>a &#x110000; b</p>"))
    }
}
