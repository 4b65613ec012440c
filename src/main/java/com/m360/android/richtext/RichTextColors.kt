package com.m360.android.richtext

import androidx.compose.ui.graphics.Color

/** The theme colors a rich text paragraph uses for inline code and links. */
data class RichTextColors(
    val backgroundCodeColor: Color,
    val foregroundCodeColor: Color,
    val linkColor: Color,
)
