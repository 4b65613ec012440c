package com.m360.mobile.design

/**
 * A fill-the-gaps text: its HTML, the user's answers and the solutions to show, each keyed by the
 * position of its gap.
 */
data class FillTheGaps(
    val htmlValue: String?,
    val answers: Map<Int, String?>,
    val corrections: Map<Int, String?>,
)
