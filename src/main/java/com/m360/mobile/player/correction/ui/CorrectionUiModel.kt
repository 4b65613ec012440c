/*
 * Models the correction screen as loading, an error with its placeholder content, or content.
 * Content splits by the kind of correction shown. Every variant carries the result label beside a
 * correction model of its own type. The choices variant is shared by several question kinds.
 */
package com.m360.mobile.player.correction.ui

import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.player.courseelements.ui.area.correction.presenter.AreaCorrectionUiModel
import com.m360.mobile.player.courseelements.ui.fillthegaps.correction.FillTheGapsCorrectionUiModel
import com.m360.mobile.player.courseelements.ui.open.correction.OpenEndedCorrectionUiModel
import com.m360.mobile.player.courseelements.ui.truefalse.correction.TrueFalseCorrectionUiModel

sealed class CorrectionUiModel {
    object Loading : CorrectionUiModel()

    data class Error(val placeholderContent: ErrorUiModel) : CorrectionUiModel()

    /** [result] tells whether the answer is right, wrong or waits for a person to correct it. */
    sealed class Content : CorrectionUiModel() {
        abstract val result: String

        data class TrueFalse(override val result: String, val correction: TrueFalseCorrectionUiModel) : Content()
        data class FillTheGaps(override val result: String, val correction: FillTheGapsCorrectionUiModel) : Content()
        data class Area(override val result: String, val correction: AreaCorrectionUiModel) : Content()
        /**
         * CorrectionUiModelMapper uses this variant for multiple-choice, order and linker
         * questions alike, so all three render with one layout.
         */
        data class Choices(override val result: String, val correction: ChoicesCorrectionUiModel) : Content()
        data class OpenEnded(override val result: String, val correction: OpenEndedCorrectionUiModel) : Content()
    }
}
