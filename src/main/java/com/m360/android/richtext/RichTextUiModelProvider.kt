/*
 * Supplies one parsed sample rich text to Compose previews, with a heading, inline bold, italic, a
 * link and a code block.
 */
package com.m360.android.richtext

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.m360.mobile.richtext.RichTextElement
import com.m360.mobile.richtext.RichTextParser

/** Rich texts for the previews. */
class RichTextUiModelProvider : PreviewParameterProvider<List<RichTextElement>> {
    override val values = sequenceOf(
        RichTextParser().parse("<h2>Title</h2><p>Some <b>bold</b>, <i>italic</i> and <a href=\"https://example.org\">linked</a> text.</p><pre>code</pre>"),
    )
}
