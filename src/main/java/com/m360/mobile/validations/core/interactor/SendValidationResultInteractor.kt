package com.m360.mobile.validations.core.interactor

import com.m360.mobile.util.Either
import com.m360.mobile.validations.core.boundary.CorrectionRepository
import com.m360.mobile.validations.core.entity.Appreciation
import com.m360.mobile.validations.core.entity.Submission

/** Judges the last submission of a correction; a rating left out of a criterion fails. */
class SendValidationResultInteractor(private val correctionRepository: CorrectionRepository) {
    suspend fun execute(
        correctionId: String,
        submissionId: String,
        status: Submission.Status,
        criteria: List<String>,
        appreciation: Appreciation,
    ): Either<Unit, Throwable> =
        if (criteria.any { (appreciation.ratings[it] ?: 0) == 0 }) {
            Either.Second(IllegalArgumentException("Every criterion needs a rating"))
        } else {
            correctionRepository.sendResult(correctionId, submissionId, status, appreciation)
        }
}
