/*
 * Reads one correction, then passes its submission ids to the helper for their details. The
 * correction must come first because its ids drive the second call, and a failure of either fails
 * the response.
 */
package com.m360.mobile.validations.core.interactor

import com.m360.mobile.util.Either
import com.m360.mobile.validations.core.boundary.CorrectionRepository
import com.m360.mobile.validations.core.entity.Correction
import com.m360.mobile.validations.core.entity.DetailedSubmission
import com.m360.mobile.validations.core.interactor.helper.GetSubmissionDetailsHelper

/** A correction with every submission of its learner, oldest first, and how each was judged. */
class GetSubmissionDetailInteractor internal constructor(
    private val correctionRepository: CorrectionRepository,
    private val getSubmissionDetailsHelper: GetSubmissionDetailsHelper,
) {
    /**
     * submissions holds what the helper returned for the correction's ids.
     */
    data class Response(val correction: Correction, val submissions: List<DetailedSubmission>)

    suspend fun execute(correctionId: String): Either<Response, Throwable> =
        correctionRepository.getCorrection(correctionId).flatMap { correction ->
            getSubmissionDetailsHelper.execute(correction.submissionIds).map { Response(correction, it) }
        }
}
