/*
 * Renders a single rich text element by wrapping it in a one-item list for RichTextView.
 */
package com.m360.android.richtext

import androidx.compose.runtime.Composable
import com.m360.mobile.richtext.RichTextElement

/** One element of a rich text, shown as [RichTextView] shows it. */
@Composable
fun RichTextElementView(richText: RichTextElement) {
    RichTextView(listOf(richText))
}
