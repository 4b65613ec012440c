/*
 * Drives the assessment page. Start loads the assessment, keeps the response and shows it as
 * content. Every later edit is applied to that stored response first, shown at once, and then sent
 * to the server under a mutex. Nothing is rolled back when a send fails: the page keeps the edit
 * and shows the error text on the content until onErrorMessageShown clears it. Edits made before
 * the first load ends are dropped.
 */
package com.m360.mobile.validations.ui.assessment

import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.richtext.RichTextParser
import com.m360.mobile.util.Either
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.error.toM360Error
import com.m360.mobile.validations.core.entity.Appreciation
import com.m360.mobile.validations.core.interactor.GetAssessmentInteractor
import com.m360.mobile.validations.core.interactor.SubmitCriterionInteractor
import com.m360.mobile.validations.core.interactor.SubmitGeneralFeedbackInteractor
import com.m360.mobile.validations.ui.correction.CorrectionDetailUiModel
import com.m360.mobile.validations.ui.correction.StarRatingUiModel
import com.m360.mobile.validations.ui.correction.StarRatingUiModelMapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** An assessment in the correction's form: each criterion rated (with its comment) and the general feedback are sent as they change. */
class AssessmentDetailPresenter(
    private val scope: CoroutineScope,
    private val getAssessmentInteractor: GetAssessmentInteractor,
    private val submitCriterionInteractor: SubmitCriterionInteractor,
    private val submitGeneralFeedbackInteractor: SubmitGeneralFeedbackInteractor,
    private val mapper: AssessmentDetailUiModelMapper,
    private val errorUiModelMapper: ErrorUiModelMapper = ErrorUiModelMapper(),
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow<CorrectionDetailUiModel>(CorrectionDetailUiModel.Loading)
    val uiModel: KmpStateFlow<CorrectionDetailUiModel> = KmpStateFlow(_uiModel)

    /**
     * The last loaded assessment with local edits applied. It is null until start succeeds, and
     * every edit method reads it.
     */
    private var response: GetAssessmentInteractor.Response? = null
    /**
     * Held around each send so that only one request runs at a time.
     */
    private val sending = Mutex()

    /**
     * Calling start again shows Loading. On success it replaces the stored response; on failure
     * the old response stays stored while the page shows Error.
     */
    fun start(assessmentId: String) = launch {
        _uiModel.value = CorrectionDetailUiModel.Loading
        _uiModel.value = getAssessmentInteractor.execute(assessmentId).fold(
            { response = it; mapper.map(it) },
            { CorrectionDetailUiModel.Error(errorUiModelMapper.mapError(it.toM360Error())) },
        )
    }

    /**
     * Keeps the comment currently shown for the criterion and sends it with the new rating.
     */
    fun onRatingChanged(rating: Int, criterion: StarRatingUiModel.CriterionUiModel) = submitCriterion(criterion.title, rating, criterion.comment)

    /**
     * Keeps the rating currently shown. For example, typing "Nice" under a criterion still rated 0
     * only stores the comment locally, and nothing is sent until a rating above 0 arrives.
     */
    fun onCommentChanged(comment: String, criterion: StarRatingUiModel.CriterionUiModel) = submitCriterion(criterion.title, criterion.rating, comment)

    fun onGeneralFeedbackChanged(feedback: String) =
        update({ it.copy(feedback = feedback) }) { submitGeneralFeedbackInteractor.execute(it, feedback) }

    fun onErrorMessageShown() = showError(null)

    // A criterion goes once rated; its comment waits for the rating.
    private fun submitCriterion(criterion: String, rating: Int, comment: String?) = update(
        { it.copy(ratings = it.ratings + (criterion to rating), comments = it.comments + (criterion to comment.orEmpty())) },
    ) { id -> if (rating > 0) submitCriterionInteractor.execute(id, criterion, rating, comment) else null }

    /** Shows the change at once; the requests go one after the other, in the order of the changes. */
    private fun update(change: (Appreciation) -> Appreciation, send: suspend (String) -> Either<Unit, Throwable>?) {
        // Returns before the first load, so the change is lost rather than queued.
        val current = response ?: return
        // The change is applied to a copy, and the send later receives this assessment's id,
        // captured now.
        val assessment = current.assessment.copy(appreciation = change(current.assessment.appreciation))
        response = current.copy(assessment = assessment)
        _uiModel.value = mapper.map(response!!)
        launch {
            // A null from send means no request was made, which skips the error handling. A
            // Failure sets the mapped message only if the page still shows content.
            sending.withLock { send(assessment.id) }?.onFailure { showError(errorUiModelMapper.mapError(it.toM360Error()).message) }
        }
    }

    /**
     * In Loading or Error there is no message to set or clear, so nothing changes.
     */
    private fun showError(message: String?) {
        (_uiModel.value as? CorrectionDetailUiModel.Content)?.let { _uiModel.value = it.copy(errorMessage = message) }
    }
}

/** The assessment as one page of the correction's form: its practice, its learner, its criteria and feedback to give. */
class AssessmentDetailUiModelMapper(private val starRatingUiModelMapper: StarRatingUiModelMapper) {
    /**
     * Fits an assessment into the correction form as one submission. That submission takes the
     * assessment's id and is labeled with the learner's name, or an empty label when there is
     * none. Its ratings are editable while the submission itself is not, and the page has no
     * instructions and no retry.
     */
    fun map(response: GetAssessmentInteractor.Response): CorrectionDetailUiModel.Content {
        val assessment = response.assessment
        val description = RichTextParser().parse(assessment.description)
        return CorrectionDetailUiModel.Content(
            title = assessment.title,
            questionTitle = assessment.title,
            questionDescription = description,
            instructions = emptyList(),
            submissions = listOf(
                CorrectionDetailUiModel.Content.Submission(
                    id = assessment.id,
                    answerText = emptyList(),
                    submissionText = response.learner?.name.orEmpty(),
                    result = null,
                    starRating = starRatingUiModelMapper.map(assessment.criteria, assessment.appreciation, editable = true),
                    forumButtonText = null,
                    isEditable = false,
                ),
            ),
            isRetryButtonVisible = false,
            isRetryButtonEnabled = false,
        )
    }
}
