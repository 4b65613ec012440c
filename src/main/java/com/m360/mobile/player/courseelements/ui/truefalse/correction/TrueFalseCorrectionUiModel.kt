/*
 * Correction screen of a true/false question: the question, its description and media, and an icon
 * resource with the colour it is drawn in.
 */
package com.m360.mobile.player.courseelements.ui.truefalse.correction

import com.m360.mobile.design.M360Color
import com.m360.mobile.player.courseelements.ui.description.QuestionDescriptionAndMedia

data class TrueFalseCorrectionUiModel(
    val question: String,
    val questionDescriptionAndMedia: QuestionDescriptionAndMedia,
    val answerIcon: Int,
    val answerIconColor: M360Color,
)
