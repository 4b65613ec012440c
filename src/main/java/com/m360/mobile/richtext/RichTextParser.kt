/*
 * Walks the HTML once with a cursor, alternating text runs and tags. Text joins the current
 * paragraph with the formats of every tag still open, and block tags flush that paragraph into the
 * element list. Tables, code blocks and medias are cut out whole by moving the cursor past their
 * matching closing tag. Each parse call builds a fresh Parse, so its stacks of open tags and lists
 * start empty every time.
 */
package com.m360.mobile.richtext

/**
 * Turns the HTML of the platform's rich text editor into [RichTextElement]s: paragraphs of
 * formatted runs, code blocks, tables (kept as HTML), platform medias (an element with a `data-id`)
 * and, for editor content ([isEditable]), outside images.
 */
class RichTextParser {

    fun parse(html: String, isEditable: Boolean = false, isDarkTheme: Boolean = false): List<RichTextElement> =
        Parse(html, isEditable, isDarkTheme).run()

    private class Parse(val html: String, val isEditable: Boolean, val isDarkTheme: Boolean) {
        val elements = mutableListOf<RichTextElement>()
        // Runs of the paragraph being built, flushed by endParagraph.
        val texts = mutableListOf<RichTextElement.Paragraph.Text>()
        // Start of the tag readTag matched last, so a table can be copied from its own opening
        // tag; the local in run shadows it.
        var tagStart = 0

        /** Open tags with the formats each added. */
        val open = mutableListOf<Pair<String, List<RichTextFormat>>>()
        // One entry per open ul or ol, innermost last; its size is the list nesting depth.
        val lists = mutableListOf<ListState>()
        var position = 0

        fun run(): List<RichTextElement> {
            while (position < html.length) {
                val tagStart = html.indexOf('<', position)
                if (tagStart < 0) {
                    addText(html.substring(position))
                    break
                }
                addText(html.substring(position, tagStart))
                position = tagStart
                when {
                    // A comment is skipped to just past its end marker, or to the end of the input
                    // when unclosed.
                    html.startsWith("<!--", position) -> position = html.indexOf("-->", position).let { if (it < 0) html.length else it + 3 }
                    else -> readTag()
                }
            }
            endParagraph()
            return elements
        }

        private fun readTag() {
            val match = TAG.matchAt(html, position)
            if (match == null) {
                // A '<' that starts no valid tag, as in 'a < b', is kept as text and the cursor
                // moves one character.
                addText("<")
                position++
                return
            }
            tagStart = match.range.first
            position = match.range.last + 1
            val closing = match.groupValues[1] == "/"
            val name = match.groupValues[2].lowercase()
            // A bare attribute such as disabled maps to an empty string, and a repeated name keeps
            // its last value.
            val attributes = ATTRIBUTE.findAll(match.groupValues[3]).associate { attribute ->
                attribute.groupValues[1].lowercase() to decode(attribute.groupValues.drop(2).firstOrNull { it.isNotEmpty() } ?: "")
            }
            // Void elements count as self-closing even without a slash, so they never go on the
            // open stack.
            if (closing) close(name) else open(name, attributes, selfClosing = match.groupValues[4] == "/" || name in VOID)
        }

        private fun open(name: String, attributes: Map<String, String>, selfClosing: Boolean) {
            val mediaId = attributes["data-id"]
            when {
                // Any element with a data-id becomes a media, whatever its tag, and its content is
                // skipped unparsed.
                mediaId != null -> {
                    endParagraph()
                    elements += RichTextElement.Media(mediaId, attributes["data-link"])
                    if (!selfClosing) skipTo(name)
                    return
                }
                name == "table" -> {
                    endParagraph()
                    val end = endOf(name)
                    // Kept as raw HTML from its opening tag through its matching closing tag,
                    // nested tables included.
                    elements += RichTextElement.Table(html.substring(tagStart, end))
                    position = end
                    return
                }
                name == "pre" -> {
                    endParagraph()
                    val end = endOf(name)
                    // Inner text ends at the last '<' before end, which for a closed pre is its
                    // closing tag; inner tags are then stripped and entities decoded.
                    val inner = html.substring(position, html.lastIndexOf('<', end - 1).coerceAtLeast(position))
                    elements += RichTextElement.Code(decode(inner.replace(TAG_ANYWHERE, "")).trim('\n'))
                    position = end
                    return
                }
                name == "img" -> {
                    if (isEditable) image(attributes)
                    return
                }
                name == "br" -> {
                    texts += RichTextElement.Paragraph.Text("\n", currentFormats())
                    return
                }
                // Opening a block ends the paragraph before it, with the list margin inside a list
                // and none outside.
                name in BLOCKS -> endParagraph(if (lists.isEmpty()) 0 else LIST_MARGIN)
            }
            when (name) {
                "ul", "ol" -> lists += ListState(ordered = name == "ol")
                "li" -> lists.lastOrNull()?.let { list ->
                    list.count++
                    val bullet = if (list.ordered) "${list.count}. " else "• "
                    // A li pushes only an indent of 16 per nesting level, 32 in a list inside a
                    // list. It returns before formatsOf, so its own style is ignored. A li outside
                    // any list falls through like any other block.
                    open += name to listOf(RichTextFormat.Indent(LIST_INDENT * lists.size))
                    texts += RichTextElement.Paragraph.Text(bullet, currentFormats())
                    return
                }
            }
            if (!selfClosing) open += name to formatsOf(name, attributes)
        }

        private fun close(name: String) {
            if (name in BLOCKS) {
                // The margin goes to the paragraph this tag ends: 4 after a list item, 8 after any
                // other block.
                endParagraph(if (name == "li") LIST_MARGIN else PARAGRAPH_MARGIN)
                if (name == "ul" || name == "ol") lists.removeLastOrNull()
            }
            val index = open.indexOfLast { it.first == name }
            // Pops the last matching tag and everything opened after it: with p, b, i open, </b>
            // leaves only p. A closing tag with no open match changes nothing.
            if (index >= 0) while (open.size > index) open.removeAt(open.lastIndex)
        }

        private fun image(attributes: Map<String, String>) {
            val url = attributes["src"] ?: return
            endParagraph()
            val style = styleOf(attributes)
            // Attributes win over style values, and a size needs both width and height to parse.
            val width = (attributes["width"] ?: style["width"])?.let(::pixels)
            val height = (attributes["height"] ?: style["height"])?.let(::pixels)
            // A float decides the alignment before text-align or the align attribute are looked
            // at.
            val alignment = when {
                style["float"] == "left" -> RichTextFormat.Align.LEFT
                style["float"] == "right" -> RichTextFormat.Align.RIGHT
                else -> align(style["text-align"] ?: attributes["align"])
            }
            elements += RichTextElement.ExternalMedia(
                url = url,
                size = if (width != null && height != null) RichTextElement.ExternalMedia.Size(width, height) else null,
                format = RichTextElement.ExternalMedia.MediaFormat(alignment),
                hasPlayButton = attributes.containsKey("data-video") || "video" in attributes["class"].orEmpty().split(' '),
            )
        }

        private fun formatsOf(name: String, attributes: Map<String, String>): List<RichTextFormat> {
            val formats = mutableListOf<RichTextFormat>()
            when (name) {
                "b", "strong" -> formats += RichTextFormat.Bold
                "i", "em" -> formats += RichTextFormat.Italic
                "u", "ins" -> formats += RichTextFormat.Underline
                "s", "strike", "del" -> formats += RichTextFormat.Struck
                "code" -> formats += RichTextFormat.Code
                "a" -> attributes["href"]?.let { url ->
                    val classes = attributes["class"].orEmpty().split(' ')
                    // A mention is a group mention when its classes include group or data-type is
                    // group. An a without href adds no format.
                    formats += if ("mention" in classes) {
                        RichTextFormat.Mention(url, isGroup = "group" in classes || attributes["data-type"] == "group")
                    } else {
                        RichTextFormat.Link(url)
                    }
                }
                in HEADINGS -> {
                    // Headings are bold at 28 for h1 down to 14 for h6. A style font-size is added
                    // later, so it wins when formats are merged.
                    formats += RichTextFormat.Bold
                    formats += RichTextFormat.FontSize(HEADING_SIZES.getValue(name))
                }
            }
            val style = styleOf(attributes)
            // Words other than bold, such as bolder, parse as 0 and add nothing.
            style["font-weight"]?.let { if (it == "bold" || (it.toIntOrNull() ?: 0) >= BOLD_WEIGHT) formats += RichTextFormat.Bold }
            if (style["font-style"] == "italic") formats += RichTextFormat.Italic
            style["text-decoration"]?.let {
                if ("underline" in it) formats += RichTextFormat.Underline
                if ("line-through" in it) formats += RichTextFormat.Struck
            }
            // In dark theme, text colours below 0.2 luminance are not applied: #1e1e1e, about
            // 0.12, is dropped.
            style["color"]?.let(::color)?.takeUnless { isDarkTheme && luminance(it) < DARK_TEXT }?.let {
                formats += RichTextFormat.Color(it)
            }
            (style["background-color"] ?: style["background"])?.let(::color)
                ?.takeUnless { isDarkTheme && luminance(it) > LIGHT_BACKGROUND }
                ?.let { formats += RichTextFormat.BackgroundColor(it) }
            style["font-size"]?.let(::fontSize)?.let { formats += RichTextFormat.FontSize(it) }
            if (name in BLOCKS) {
                align(style["text-align"] ?: attributes["align"])?.let { formats += RichTextFormat.Alignment(it) }
                (style["text-indent"] ?: style["padding-left"] ?: style["margin-left"])?.let(::pixels)
                    ?.takeIf { it > 0 }?.let { formats += RichTextFormat.Indent(it) }
            }
            return formats
        }

        private fun addText(raw: String) {
            if (raw.isEmpty()) return
            // Whitespace collapses before decoding, so a decoded non-breaking space survives.
            var text = decode(raw.replace(WHITESPACE, " "))
            // Spaces between blocks, or at a paragraph's start, show nothing.
            if (texts.isEmpty() || texts.last().text.endsWith("\n") || texts.last().text.endsWith(" ")) text = text.trimStart()
            if (text.isEmpty()) return
            texts += RichTextElement.Paragraph.Text(text, currentFormats())
        }

        // Flattens the stack from outer to inner and keeps the last format of each kind, so a blue
        // span inside a red span gives blue.
        private fun currentFormats() = open.flatMap { it.second }.toFormatMap().values.toList()

        private fun endParagraph(margin: Int = 0) {
            val last = texts.lastOrNull()
            if (last != null && last.text.endsWith(" ")) texts[texts.lastIndex] = last.copy(text = last.text.trimEnd())
            // A paragraph of only spaces or br newlines is discarded, but texts is cleared either
            // way.
            if (texts.any { it.text.isNotBlank() }) elements += RichTextElement.Paragraph(texts.toList(), margin)
            texts.clear()
        }

        /** Where the element opened just before [position] ends, nested ones of the same name included. */
        private fun endOf(name: String): Int {
            var depth = 1
            // The name comes from TAG, letters and digits only, so it needs no escaping; the word
            // boundary stops p from matching pre.
            val tags = Regex("<(/?)$name\\b[^>]*>", RegexOption.IGNORE_CASE).findAll(html, position)
            for (tag in tags) {
                depth += if (tag.groupValues[1] == "/") -1 else 1
                if (depth == 0) return tag.range.last + 1
            }
            // With no matching close, the element runs to the end of the input and parsing stops
            // there.
            return html.length
        }

        private fun skipTo(name: String) {
            position = endOf(name)
        }

        private fun styleOf(attributes: Map<String, String>): Map<String, String> =
            attributes["style"].orEmpty().split(';').mapNotNull { declaration ->
                val parts = declaration.split(':', limit = 2)
                // Each declaration is split at its first colon, so a value containing a colon
                // stays whole; a repeated property keeps its last value.
                if (parts.size == 2) parts[0].trim().lowercase() to parts[1].trim().lowercase() else null
            }.toMap()
    }

    private class ListState(val ordered: Boolean, var count: Int = 0)

    private companion object {
        /**
         * Quoted strings are allowed in the attribute part, so a '>' inside a quoted value does
         * not end the tag.
         */
        val TAG = Regex("<(/?)([a-zA-Z][a-zA-Z0-9]*)((?:[^>\"']|\"[^\"]*\"|'[^']*')*?)\\s*(/?)>")
        val TAG_ANYWHERE = Regex("<[^>]*>")
        val ATTRIBUTE = Regex("([a-zA-Z_:][-a-zA-Z0-9_:.]*)(?:\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+)))?")
        val WHITESPACE = Regex("\\s+")
        val ENTITY = Regex("&(#x[0-9a-fA-F]+|#[0-9]+|[a-zA-Z]+);")
        val ENTITIES = mapOf("amp" to "&", "lt" to "<", "gt" to ">", "quot" to "\"", "apos" to "'", "nbsp" to "\u00A0")
        val VOID = setOf("br", "img", "hr", "input", "meta", "link", "source", "wbr", "col")
        val HEADINGS = setOf("h1", "h2", "h3", "h4", "h5", "h6")
        val HEADING_SIZES = mapOf("h1" to 28, "h2" to 24, "h3" to 20, "h4" to 18, "h5" to 16, "h6" to 14)
        val BLOCKS = HEADINGS + setOf("p", "div", "li", "ul", "ol", "blockquote", "hr", "section", "article")
        const val PARAGRAPH_MARGIN = 8
        const val LIST_MARGIN = 4
        const val LIST_INDENT = 16
        const val BOLD_WEIGHT = 600
        const val DARK_TEXT = 0.2
        const val LIGHT_BACKGROUND = 0.8
        const val OPAQUE = 0xFF000000L

        /**
         * An unknown name, a bad number or an invalid code point leaves the reference as written,
         * so &copy; stays literal while &AMP; becomes &.
         */
        fun decode(text: String): String = ENTITY.replace(text) { match ->
            val name = match.groupValues[1]
            when {
                name.startsWith("#x") -> name.drop(2).toIntOrNull(16)?.takeIf { Character.isValidCodePoint(it) }?.let { String(Character.toChars(it)) }
                name.startsWith("#") -> name.drop(1).toIntOrNull()?.takeIf { Character.isValidCodePoint(it) }?.let { String(Character.toChars(it)) }
                else -> ENTITIES[name.lowercase()]
            } ?: match.value
        }

        /** `#rgb`, `#rrggbb`, `rgb(r, g, b)` or `rgba(r, g, b, a)` as opaque ARGB. */
        fun color(value: String): Long? {
            val hex = value.removePrefix("#")
            return when {
                // Each short digit is doubled, so #f80 reads as ff8800.
                value.startsWith("#") && hex.length == 3 -> hex.map { "$it$it" }.joinToString("").toLongOrNull(16)
                value.startsWith("#") && hex.length == 6 -> hex.toLongOrNull(16)
                // Only the first three numbers are read, so an rgba alpha is ignored. Each number
                // is clamped to 0..255, and a non-number makes color return null, as do named
                // colours.
                value.startsWith("rgb") -> value.substringAfter('(').substringBefore(')').split(',')
                    .take(3).map { it.trim().toIntOrNull()?.coerceIn(0, 255) ?: return null }
                    .takeIf { it.size == 3 }?.let { (r, g, b) -> (r.toLong() shl 16) or (g.toLong() shl 8) or b.toLong() }
                else -> null
            }?.let { it or OPAQUE }
        }

        /**
         * Weighted channel sum scaled to 0..1, using only the lower 24 bits; pure red gives 0.299.
         */
        fun luminance(color: Long): Double =
            (0.299 * (color shr 16 and 0xFF) + 0.587 * (color shr 8 and 0xFF) + 0.114 * (color and 0xFF)) / 255

        /**
         * Truncates toward zero: 12.7px gives 12, while 50% or 1em give null.
         */
        fun pixels(value: String): Int? = value.trim().removeSuffix("px").trim().toDoubleOrNull()?.toInt()

        /**
         * em and rem scale the base size of 16, so 1.5em gives 24, and pt converts at 4/3. A bare
         * number or px is used as is; percentages give null.
         */
        fun fontSize(value: String): Int? = when {
            value.endsWith("em") && !value.endsWith("rem") -> value.removeSuffix("em").toDoubleOrNull()?.times(BASE_SIZE)
            value.endsWith("rem") -> value.removeSuffix("rem").toDoubleOrNull()?.times(BASE_SIZE)
            value.endsWith("pt") -> value.removeSuffix("pt").toDoubleOrNull()?.times(4.0 / 3)
            else -> value.removeSuffix("px").toDoubleOrNull()
        }?.toInt()

        const val BASE_SIZE = 16

        /**
         * justify renders as left, while start and end map to left and right.
         */
        fun align(value: String?): RichTextFormat.Align? = when (value?.lowercase()) {
            "left", "start", "justify" -> RichTextFormat.Align.LEFT
            "center" -> RichTextFormat.Align.CENTER
            "right", "end" -> RichTextFormat.Align.RIGHT
            else -> null
        }
    }
}

internal fun List<RichTextFormat>.toFormatMap(): Map<String, RichTextFormat> =
    associateBy { it::class.simpleName!! }
