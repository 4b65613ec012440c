/*
 * Moves post content between a MentionsEditText and CreatePostUiModel.Message. getMessage reads
 * the text and the offsets of each EditTextMention span. setMessage writes the text back only when
 * it changed. It then inserts each mention that has no position and restyles that mention's spans
 * to its disabled state. Spans holding any other Mentionable are ignored in both directions.
 */
package com.m360.android.forum.ui.createpost.view.mentions

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StyleSpan
import com.linkedin.android.spyglass.mentions.MentionSpan
import com.linkedin.android.spyglass.mentions.MentionsEditable
import com.linkedin.android.spyglass.ui.MentionsEditText
import com.m360.mobile.forum.ui.createpost.model.CreatePostUiModel

fun MentionsEditText.getMessage(): CreatePostUiModel.Message {
    val spannedText = mentionsText

    return CreatePostUiModel.Message(
        text = spannedText.toString(),
        mentions = spannedText.mentionSpans
            .mapNotNull { span ->
                val mention = span.mention as? EditTextMention
                // Offsets come from the span's range: for text "Hi Ann" with a span over Ann,
                // startIndex is 3 and endIndex is 6.
                mention?.let {
                    CreatePostUiModel.Mention(
                        id = it.id,
                        name = it.name,
                        isGroup = it.isGroup,
                        isDisabled = it.isDisabled,
                        startIndex = spannedText.getSpanStart(span),
                        endIndex = spannedText.getSpanEnd(span)
                    )
                }
            }
    )
}

fun MentionsEditText.setMessage(message: CreatePostUiModel.Message) {
    // setText replaces the whole content and drops existing spans, so it is skipped when the text
    // is unchanged. Without a cursorPosition the cursor goes to the end, which is 5 for "Hello".
    if (message.text != editableText.toString()) {
        setText(message.text)
        setSelection(
            message.cursorPosition ?: message.text.length
        )
    }

    message.mentions.forEach { mention ->
        addMentionsIfMissing(mention)
        updateMentionState(mention)
    }
}

private fun MentionsEditText.addMentionsIfMissing(mention: CreatePostUiModel.Mention) {
    // A mention counts as already placed unless either index is -1.
    if (mention.startIndex != -1 && mention.endIndex != -1) {
        return
    }

    insertMention(EditTextMention(mention))
    mentionsText.append(" ")
}

private fun MentionsEditText.updateMentionState(mention: CreatePostUiModel.Mention) {
    val spannedText = mentionsText

    // Every span with this id is restyled, so repeated mentions of one person share the new state.
    // All pairs are built before any span is replaced.
    val updatedSpans = spannedText.mentionSpans
        .filter { mentionSpan ->
            (mentionSpan.mention as? EditTextMention)?.id == mention.id
        }
        .map { mentionSpan ->
            mentionSpan.mention as EditTextMention to mentionSpan
        }
        .map { (editTextMention, previousMentionSpan) ->
            val newEditTextMention = editTextMention.copy(isDisabled = mention.isDisabled)
            val newMentionSpan = MentionSpanFactory(context).createMentionSpan(newEditTextMention, null)

            previousMentionSpan to newMentionSpan
        }

    for ((previousSpan, newSpan) in updatedSpans) {
        spannedText.replaceSpan(previousSpan, newSpan)
    }
}

private fun MentionsEditable.replaceSpan(oldSpan: MentionSpan, newSpan: MentionSpan) {
    val spanStart = getSpanStart(oldSpan)
    val spanEnd = getSpanEnd(oldSpan)

    // Skips a span no longer in the text (start -1), an empty range, or a range past the end.
    if (spanStart < 0 || spanStart >= spanEnd || spanEnd > this.length) {
        return
    }

    removeSpan(oldSpan)
    setSpan(newSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    setSpan(StyleSpan(Typeface.BOLD), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}
