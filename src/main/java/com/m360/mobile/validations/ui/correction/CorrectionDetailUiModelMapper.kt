/*
 * Builds one Content model from a loaded correction: for the corrector when a draft is given, or
 * for the learner when the draft is null. Each submission is numbered in list order and shows its
 * result once it has a status. Each shows its stored appreciation, except the last one without a
 * status, which shows the draft and is editable for the corrector.
 */
package com.m360.mobile.validations.ui.correction

import com.m360.mobile.design.Colors
import com.m360.mobile.richtext.RichTextParser
import com.m360.mobile.util.ui.Drawables
import com.m360.mobile.util.ui.Strings
import com.m360.mobile.validations.core.entity.Appreciation
import com.m360.mobile.validations.core.entity.Submission
import com.m360.mobile.validations.core.interactor.GetSubmissionDetailInteractor

/**
 * Maps a correction for its corrector ([draft] holds what they are giving the last submission, which
 * they may judge while it has no result) or, without a draft, for its learner.
 */
class CorrectionDetailUiModelMapper(private val starRatingUiModelMapper: StarRatingUiModelMapper) {
    fun map(response: GetSubmissionDetailInteractor.Response, draft: Appreciation?): CorrectionDetailUiModel.Content {
        val parser = RichTextParser()
        val correction = response.correction
        // The last submission is the only one a corrector may judge, and the only one whose status
        // drives the retry button.
        val last = response.submissions.lastOrNull()?.submission
        // Each submission is labeled with its position and the total; for example, index 1 of 3
        // passes 2 and 3 to the string. The retry button shows only to the learner, and only when
        // the last submission is ToRetry.
        return CorrectionDetailUiModel.Content(
            title = correction.questionTitle,
            questionTitle = correction.questionTitle,
            questionDescription = parser.parse(correction.questionDescription),
            instructions = parser.parse(correction.instructions),
            submissions = response.submissions.mapIndexed { index, detailed ->
                val editable = draft != null && detailed.submission == last && last.status == null
                // On an editable row the draft replaces the stored appreciation. A row whose
                // stored appreciation is null shows no star rating.
                val appreciation = if (editable) draft else detailed.appreciation
                CorrectionDetailUiModel.Content.Submission(
                    id = detailed.submission.id,
                    answerText = parser.parse(detailed.submission.text.orEmpty()),
                    submissionText = Strings.format("correction_submission_number", index + 1, response.submissions.size),
                    result = detailed.submission.status?.let { mapResult(it, detailed.rejectedSubmissionDetail) },
                    starRating = appreciation?.let { starRatingUiModelMapper.map(correction.criteria, it, editable) },
                    forumButtonText = Strings["correction_forum"],
                    isEditable = editable,
                )
            },
            isRetryButtonVisible = draft == null && last?.status == Submission.Status.ToRetry,
            isRetryButtonEnabled = draft == null && last?.status == Submission.Status.ToRetry,
        )
    }

    private fun mapResult(status: Submission.Status, detail: String?) = when (status) {
        Submission.Status.Success -> CorrectionDetailUiModel.Content.Result(Drawables.getRes("ic_success"), Strings["validate_result"], Colors.success)
        // A rejection with detail reads as the label, then ": ", then the detail. Without detail,
        // listOfNotNull drops it and the label stands alone.
        Submission.Status.Failure -> CorrectionDetailUiModel.Content.Result(Drawables.getRes("ic_failure"), listOfNotNull(Strings["reject_result"], detail).joinToString(": "), Colors.error)
        Submission.Status.ToRetry -> CorrectionDetailUiModel.Content.Result(Drawables.getRes("ic_to_retry"), Strings["try_again_result"], Colors.waitingAnswer)
    }
}
