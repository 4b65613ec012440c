/*
 * Loads the correction of one answered question and exposes it as a state flow that starts at
 * Loading. start launches in the UI scope and asks the interactor for the correction. On success
 * it logs that the correction was displayed and publishes the mapped content; on failure it
 * publishes an error placeholder. Both error actions call start again with the same id, so a retry
 * passes through Loading once more.
 */
package com.m360.mobile.player.correction.ui

import com.m360.mobile.player.courseelements.core.interactor.GetCorrectionInteractor
import com.m360.mobile.player.courseelements.ui.CourseElementErrorViewMapper
import com.m360.mobile.player.courseplayer.core.boundary.PlayerAnalytics
import com.m360.mobile.player.courseplayer.core.boundary.PlayerAnalytics.CorrectionDescriptionSuccess
import com.m360.mobile.util.Id
import com.m360.mobile.util.coroutines.KmpStateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class CorrectionPresenter(
    uiScope: CoroutineScope,
    private val uiModelMapper: CorrectionUiModelMapper,
    private val errorMapper: CourseElementErrorViewMapper,
    private val getCorrection: GetCorrectionInteractor,
    private val analytics: PlayerAnalytics,
) : CoroutineScope by uiScope {

    /**
     * The mutable flow stays private; views read the read-only wrapper below.
     */
    private val _uiModel = MutableStateFlow<CorrectionUiModel>(CorrectionUiModel.Loading)
    val uiModel: KmpStateFlow<CorrectionUiModel> = KmpStateFlow(_uiModel)

    fun start(courseElementId: String) {
        launch {
            // The state is reset first, so a repeated start shows loading again rather than the
            // previous result or error.
            _uiModel.value = CorrectionUiModel.Loading
            _uiModel.value = when (val response = getCorrection.execute(Id(courseElementId))) {
                is GetCorrectionInteractor.Response.Success -> {
                    // Analytics are logged only for successful loads, and before the mapping is
                    // done.
                    response.onDisplayed()
                    uiModelMapper.map(response)
                }
                is GetCorrectionInteractor.Response.Failure -> CorrectionUiModel.Error(
                    errorMapper.mapPlaceholder(
                        errorTextStringResId = "error_player_correction_missing",
                        errorLevel = response.error.errorLevel,
                        retryAction = { start(courseElementId) },
                        restartCourseElement = { start(courseElementId) },
                    )
                )
            }
        }
    }

    /**
     * The element's position comes from the attempt's index of the question id. The three-state
     * isCorrect maps to TRUE, FALSE or WAITING_CORRECTION, with null standing for an answer not
     * yet corrected.
     */
    private fun GetCorrectionInteractor.Response.Success.onDisplayed() = analytics.onDisplayQuestionCorrection(
        activityType = question.type,
        progress = attempt.progress,
        activityPosition = attempt.getElementIndex(question.id.raw),
        attemptContext = attempt.context,
        success = when (answer.isCorrect) {
            true -> CorrectionDescriptionSuccess.TRUE
            false -> CorrectionDescriptionSuccess.FALSE
            null -> CorrectionDescriptionSuccess.WAITING_CORRECTION
        },
    )
}
