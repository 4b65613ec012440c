/*
 * Holds what a fill the gaps correction shows: the question text, its description with media, and
 * the gaps model.
 */
package com.m360.mobile.player.courseelements.ui.fillthegaps.correction

import com.m360.mobile.design.FillTheGaps
import com.m360.mobile.player.courseelements.ui.description.QuestionDescriptionAndMedia

data class FillTheGapsCorrectionUiModel(
    val questionText: String,
    val questionDescriptionAndMedia: QuestionDescriptionAndMedia,
    val fillTheGaps: FillTheGaps,
)
