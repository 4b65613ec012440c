/*
 * Draws a mention span in bold by deriving a bold typeface from whatever the base span leaves in
 * the paint.
 */
package com.m360.android.forum.ui.createpost.view.mentions

import android.graphics.Typeface
import android.text.TextPaint
import com.linkedin.android.spyglass.mentions.MentionSpan
import com.linkedin.android.spyglass.mentions.MentionSpanConfig
import com.linkedin.android.spyglass.mentions.Mentionable

/** A mention drawn in bold. */
class BoldEditableMentionSpan(mention: Mentionable, config: MentionSpanConfig) : MentionSpan(mention, config) {
    override fun updateDrawState(tp: TextPaint) {
        // Runs first so the bold is applied on top of the base span's drawing state.
        super.updateDrawState(tp)
        tp.typeface = Typeface.create(tp.typeface, Typeface.BOLD)
    }
}
