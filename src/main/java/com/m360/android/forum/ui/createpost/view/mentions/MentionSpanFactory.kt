/*
 * Creates the span the mentions editor draws for each mention, coloured by whether the mention is
 * disabled. Two span configs are built once per factory from theme text colours and the
 * altoOverlay selected background. An EditTextMention gets a BoldEditableMentionSpan with one of
 * them, and any other Mentionable falls back to the base factory with the caller's config.
 */
package com.m360.android.forum.ui.createpost.view.mentions

import android.content.Context
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.linkedin.android.spyglass.mentions.MentionSpan
import com.linkedin.android.spyglass.mentions.MentionSpanConfig
import com.linkedin.android.spyglass.mentions.Mentionable
import com.linkedin.android.spyglass.ui.MentionsEditText
import com.m360.android.design.resolveAttribute
import com.m360.android.forum.R

class MentionSpanFactory(val context: Context) : MentionsEditText.MentionSpanFactory() {

    /**
     * Enabled mentions use the theme's primary text colour both normally and when selected.
     */
    private val enabledMentionSpanConfig: MentionSpanConfig =
        MentionSpanConfig.Builder()
            .setMentionTextColor(getAttributeColor(android.R.attr.textColorPrimary))
            .setSelectedMentionTextBackgroundColor(getColor(R.color.altoOverlay))
            .setSelectedMentionTextColor(getAttributeColor(android.R.attr.textColorPrimary))
            .build()

    /**
     * Disabled mentions use the tertiary text colour instead, with the same selected background.
     */
    private val disabledMentionSpanConfig: MentionSpanConfig =
        MentionSpanConfig.Builder()
            .setMentionTextColor(getAttributeColor(android.R.attr.textColorTertiary))
            .setSelectedMentionTextBackgroundColor(getColor(R.color.altoOverlay))
            .setSelectedMentionTextColor(getAttributeColor(android.R.attr.textColorTertiary))
            .build()

    /**
     * For an EditTextMention the passed config is ignored, and only isDisabled picks the config.
     */
    override fun createMentionSpan(mention: Mentionable, config: MentionSpanConfig?): MentionSpan {
        return if (mention is EditTextMention) {
            if (mention.isDisabled) {
                BoldEditableMentionSpan(mention, disabledMentionSpanConfig)
            } else {
                BoldEditableMentionSpan(mention, enabledMentionSpanConfig)
            }
        } else {
            super.createMentionSpan(mention, config)
        }
    }

    private fun getAttributeColor(@AttrRes attr: Int): Int {
        // Takes the raw data of the resolved attribute as the colour value.
        val attributeColor = context.resolveAttribute(attr).data
        // Never hand -1 to the span config; replace it with -2
        return if (attributeColor != -1) attributeColor else -2
    }

    private fun getColor(@ColorRes color: Int): Int {
        val resolvedColor = ContextCompat.getColor(context, color)
        // Never hand -1 to the span config; replace it with -2
        return if (resolvedColor != -1) resolvedColor else -2
    }
}
