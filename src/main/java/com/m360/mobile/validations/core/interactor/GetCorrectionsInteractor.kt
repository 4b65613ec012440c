/*
 * Reads the user's corrections and asks the helper for the details of each one's last submission
 * in a single batch. It then sorts the corrections newest first and pairs each with its detail by
 * submission id.
 */
package com.m360.mobile.validations.core.interactor

import com.m360.mobile.util.Either
import com.m360.mobile.validations.core.boundary.CorrectionRepository
import com.m360.mobile.validations.core.entity.Correction
import com.m360.mobile.validations.core.entity.DetailedSubmission
import com.m360.mobile.validations.core.interactor.helper.GetSubmissionDetailsHelper

/** The corrections of the user's answers, newest first, each with its last submission. */
class GetCorrectionsInteractor internal constructor(
    private val correctionRepository: CorrectionRepository,
    private val getSubmissionDetailsHelper: GetSubmissionDetailsHelper,
) {
    data class CorrectionWithLastSubmission(val correction: Correction, val lastSubmission: DetailedSubmission?)

    /**
     * A failure of either read fails the whole list. A correction with no submission ids gets a
     * null last submission, and so does one whose detail the helper didn't return.
     */
    suspend fun execute(): Either<List<CorrectionWithLastSubmission>, Throwable> =
        correctionRepository.getMyCorrections().flatMap { corrections ->
            getSubmissionDetailsHelper.execute(corrections.mapNotNull { it.submissionIds.lastOrNull() }).map { submissions ->
                corrections.sortedByDescending { it.createdAt }.map { correction ->
                    CorrectionWithLastSubmission(correction, submissions.find { it.submission.id == correction.submissionIds.lastOrNull() })
                }
            }
        }

    suspend fun markSeen(id: String) = correctionRepository.markCorrectionSeen(id)
}
