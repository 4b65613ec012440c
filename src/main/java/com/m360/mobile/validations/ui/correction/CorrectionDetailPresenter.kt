/*
 * Holds the corrector's draft appreciation and redraws the content from the loaded response and
 * that draft on every edit. Edits stay local until onStatusSelected sends the draft, with the
 * chosen status, for the last submission. After that, start reloads the correction. The draft is
 * never reset, so it outlives reloads.
 */
package com.m360.mobile.validations.ui.correction

import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.forum.navigation.ForumNavigation
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.error.toM360Error
import com.m360.mobile.validations.core.entity.Appreciation
import com.m360.mobile.validations.core.entity.Submission
import com.m360.mobile.validations.core.interactor.GetSubmissionDetailInteractor
import com.m360.mobile.validations.core.interactor.SendValidationResultInteractor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** A learner's answer to correct: rate each criterion with a comment, give a feedback, then judge the last submission. */
class CorrectionDetailPresenter(
    private val scope: CoroutineScope,
    private val getSubmissionDetailInteractor: GetSubmissionDetailInteractor,
    private val sendValidationResultInteractor: SendValidationResultInteractor,
    private val mapper: CorrectionDetailUiModelMapper,
    private val errorUiModelMapper: ErrorUiModelMapper,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow<CorrectionDetailUiModel>(CorrectionDetailUiModel.Loading)
    val uiModel: KmpStateFlow<CorrectionDetailUiModel> = KmpStateFlow(_uiModel)

    private val _navigation = MutableSharedFlow<ForumNavigation>()
    val navigation: KmpFlow<ForumNavigation> = KmpFlow(_navigation)

    private var response: GetSubmissionDetailInteractor.Response? = null
    /**
     * Edits land here even before the response loads, and start maps with the draft, so they show
     * once the page is loaded.
     */
    private var draft = Appreciation("", emptyMap(), emptyMap())

    /**
     * Shows Loading, then Content or Error. A failure leaves any earlier response stored for the
     * status and forum actions.
     */
    fun start(correctionId: String) = launch {
        _uiModel.value = CorrectionDetailUiModel.Loading
        _uiModel.value = getSubmissionDetailInteractor.execute(correctionId).fold(
            { response = it; mapper.map(it, draft) },
            { CorrectionDetailUiModel.Error(errorUiModelMapper.mapError(it.toM360Error())) },
        )
    }

    fun onRatingChanged(rating: Int, criterion: StarRatingUiModel.CriterionUiModel) =
        update(draft.copy(ratings = draft.ratings + (criterion.title to rating)))

    fun onCommentChanged(comment: String, criterion: StarRatingUiModel.CriterionUiModel) =
        update(draft.copy(comments = draft.comments + (criterion.title to comment)))

    fun onGeneralFeedbackChanged(feedback: String) = update(draft.copy(feedback = feedback))

    /**
     * Does nothing until loaded, or when there are no submissions. With three submissions the
     * verdict goes to the third, and success reloads the page with Loading shown.
     */
    fun onStatusSelected(status: Submission.Status) {
        val response = response ?: return
        val submission = response.submissions.lastOrNull()?.submission ?: return
        launch {
            sendValidationResultInteractor.execute(response.correction.id, submission.id, status, draft).fold(
                { start(response.correction.id) },
                { showError(errorUiModelMapper.mapError(it.toM360Error()).message) },
            )
        }
    }

    fun onForumClick() {
        val correction = response?.correction ?: return
        // The flow has no replay or buffer, so the event reaches only the collectors present when
        // it is emitted and is dropped when there are none.
        launch { _navigation.emit(ForumNavigation.Collection("Responses", correction.id, correction.elementId)) }
    }

    fun onErrorMessageShown() = showError(null)

    private fun showError(message: String?) {
        (_uiModel.value as? CorrectionDetailUiModel.Content)?.let { _uiModel.value = it.copy(errorMessage = message) }
    }

    /**
     * Before the first load only the draft changes, and nothing is drawn.
     */
    private fun update(newDraft: Appreciation) {
        draft = newDraft
        response?.let { _uiModel.value = mapper.map(it, draft) }
    }
}
