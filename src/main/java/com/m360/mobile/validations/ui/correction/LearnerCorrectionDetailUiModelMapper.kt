/*
 * Delegates to the corrector mapper with a null draft, so no submission is editable and the retry
 * button follows the last status.
 */
package com.m360.mobile.validations.ui.correction

import com.m360.mobile.validations.core.interactor.GetSubmissionDetailInteractor

/** The learner's view of a correction: the corrector's form without a draft. */
class LearnerCorrectionDetailUiModelMapper(private val mapper: CorrectionDetailUiModelMapper) {
    fun map(response: GetSubmissionDetailInteractor.Response) = mapper.map(response, draft = null)
}
