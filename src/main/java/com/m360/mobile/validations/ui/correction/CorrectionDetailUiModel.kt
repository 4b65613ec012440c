/*
 * Models the detail page shared by corrections and assessments as Loading, Error or Content. The
 * presenters set Content's errorMessage by copy, so a message only ever lives on a loaded page.
 */
package com.m360.mobile.validations.ui.correction

import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.design.M360Color
import com.m360.mobile.richtext.RichTextElement

sealed class CorrectionDetailUiModel {
    data object Loading : CorrectionDetailUiModel()
    data class Error(val error: ErrorUiModel) : CorrectionDetailUiModel()

    /** A learner's answer: the question, each submission (oldest first) and how it was judged. */
    data class Content(
        val title: String,
        val questionTitle: String,
        val questionDescription: List<RichTextElement>,
        val instructions: List<RichTextElement>,
        val submissions: List<Submission>,
        val isRetryButtonVisible: Boolean,
        val isRetryButtonEnabled: Boolean,
        val errorMessage: String? = null,
    ) : CorrectionDetailUiModel() {
        /**
         * One attempt by the learner. starRating is null when there is no appreciation to show,
         * and isEditable marks the one the corrector may still judge.
         */
        data class Submission(
            val id: String,
            val answerText: List<RichTextElement>,
            val submissionText: String,
            val result: Result?,
            val starRating: StarRatingUiModel?,
            val forumButtonText: String?,
            val isEditable: Boolean,
        )

        /**
         * icon holds a drawable resource id, or null.
         */
        data class Result(val icon: Int?, val text: String, val color: M360Color)
    }
}

/** The criteria of a correction, each rated out of five with a comment, their average and the general feedback. */
data class StarRatingUiModel(
    val criteria: List<CriterionUiModel>?,
    val average: String?,
    val generalFeedback: GeneralFeedbackUiModel?,
    val submissionEnabled: Boolean,
) {
    /**
     * A rating of 0 stands for unrated, and comment is null when none was stored.
     */
    data class CriterionUiModel(val title: String, val rating: Int, val comment: String?, val isEditable: Boolean)

    data class GeneralFeedbackUiModel(val feedback: String?, val isEditable: Boolean)
}
