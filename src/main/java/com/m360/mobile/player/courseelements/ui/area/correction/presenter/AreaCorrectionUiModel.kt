/*
 * Holds what an area question's correction shows: its title, its description with media, and the
 * image model.
 */
package com.m360.mobile.player.courseelements.ui.area.correction.presenter

import com.m360.mobile.design.AreaImageUiModel
import com.m360.mobile.player.courseelements.ui.description.QuestionDescriptionAndMedia

data class AreaCorrectionUiModel(
    val title: String,
    val descriptionAndMedia: QuestionDescriptionAndMedia,
    val image: AreaImageUiModel,
)
