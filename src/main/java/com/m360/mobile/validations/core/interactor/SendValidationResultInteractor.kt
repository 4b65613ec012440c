/*
 * Forwards a corrector's verdict on one submission, with its appreciation, to the repository
 * unchanged and returns its result.
 */
package com.m360.mobile.validations.core.interactor

import com.m360.mobile.util.Either
import com.m360.mobile.validations.core.boundary.CorrectionRepository
import com.m360.mobile.validations.core.entity.Appreciation
import com.m360.mobile.validations.core.entity.Submission

/** Judges the last submission of a correction. */
class SendValidationResultInteractor(private val correctionRepository: CorrectionRepository) {
    /**
     * The caller supplies the submission id; nothing here reads the correction to find its last
     * submission.
     */
    suspend fun execute(
        correctionId: String,
        submissionId: String,
        status: Submission.Status,
        appreciation: Appreciation,
    ): Either<Unit, Throwable> = correctionRepository.sendResult(correctionId, submissionId, status, appreciation)
}
