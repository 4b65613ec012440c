/*
 * Shows a learner's own correction through the shared mapper and offers two ways out, both sent on
 * the navigation flow: retrying the answer in the player and opening its forum. Both need a loaded
 * response and do nothing before it.
 */
package com.m360.mobile.validations.ui.correction

import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.forum.navigation.ForumNavigation
import com.m360.mobile.player.navigation.PlayerRetryNavigation
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.error.toM360Error
import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.validations.core.interactor.GetSubmissionDetailInteractor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** The correction of one of the user's answers: its submissions and results; retry it, or open its forum. */
class LearnerCorrectionDetailPresenter(
    private val scope: CoroutineScope,
    private val getSubmissionDetailInteractor: GetSubmissionDetailInteractor,
    private val mapper: LearnerCorrectionDetailUiModelMapper,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow<CorrectionDetailUiModel>(CorrectionDetailUiModel.Loading)
    val uiModel: KmpStateFlow<CorrectionDetailUiModel> = KmpStateFlow(_uiModel)

    /**
     * Typed as the base Navigation so that one flow carries both forum and player destinations.
     * With no replay, events emitted while nothing collects are dropped.
     */
    private val _navigation = MutableSharedFlow<Navigation>()
    val navigation: KmpFlow<Navigation> = KmpFlow(_navigation)

    private var response: GetSubmissionDetailInteractor.Response? = null

    /** Loads the correction; [showLoading] false keeps what is shown until it is loaded. */
    fun start(correctionId: String, showLoading: Boolean) = launch {
        // A refresh with showLoading false keeps the current content, yet a failed fetch still
        // replaces it with Error and keeps the old response.
        if (showLoading || response == null) _uiModel.value = CorrectionDetailUiModel.Loading
        _uiModel.value = getSubmissionDetailInteractor.execute(correctionId).fold(
            { response = it; mapper.map(it) },
            { CorrectionDetailUiModel.Error(ErrorUiModelMapper().mapError(it.toM360Error())) },
        )
    }

    fun retry(correctionId: String) {
        val correction = response?.correction ?: return
        // The given correctionId is sent, while the course and element come from the loaded
        // correction.
        launch { _navigation.emit(PlayerRetryNavigation.ResponseRetry(correctionId, correction.courseId, correction.elementId)) }
    }

    fun onForumClick() {
        val correction = response?.correction ?: return
        launch { _navigation.emit(ForumNavigation.Collection("Responses", correction.id, correction.elementId)) }
    }

    fun onPageChange(page: Int) = Unit
}
