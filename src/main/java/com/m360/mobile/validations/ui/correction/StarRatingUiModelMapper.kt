/*
 * Builds the criteria rows, the average and the feedback from an appreciation, reading ratings and
 * comments by criterion title; keys that name no criterion are ignored. Empty criteria give no
 * average and leave submission enabled.
 */
package com.m360.mobile.validations.ui.correction

import com.m360.mobile.util.ui.Strings
import com.m360.mobile.validations.core.entity.Appreciation

/** The criteria rated out of five with their comments, their average (once one is rated) and the general feedback. */
class StarRatingUiModelMapper {
    fun map(criteria: List<String>, appreciation: Appreciation, editable: Boolean): StarRatingUiModel {
        // Example: criteria A, B and C, with A rated 4 and B rated 0, give rows of 4, 0 and 0 and
        // an average of "4.0". Submission stays disabled because only 1 of 3 is rated. The number
        // format follows the default locale.
        val ratings = criteria.mapNotNull { appreciation.ratings[it]?.takeIf { rating -> rating > 0 } }
        return StarRatingUiModel(
            criteria = criteria.map { StarRatingUiModel.CriterionUiModel(it, appreciation.ratings[it] ?: 0, appreciation.comments[it], editable) },
            average = ratings.takeIf { it.isNotEmpty() }?.let { Strings.format("correction_average", "%.1f".format(it.average())) },
            generalFeedback = StarRatingUiModel.GeneralFeedbackUiModel(appreciation.feedback, editable),
            submissionEnabled = ratings.size == criteria.size,
        )
    }
}
