/*
 * Boundary that the validation interactors use for everything done with learners' answers and
 * assessments. Each call gives its value as First of an Either, or the failure as Second. The
 * interactors chain these calls and stop at the first Second.
 */
package com.m360.mobile.validations.core.boundary

import com.m360.mobile.util.Either
import com.m360.mobile.validations.core.entity.Appreciation
import com.m360.mobile.validations.core.entity.Assessment
import com.m360.mobile.validations.core.entity.Correction
import com.m360.mobile.validations.core.entity.Submission

interface CorrectionRepository {
    /** The answers the user is to correct, or has corrected when [archived]. */
    suspend fun getCourseName(courseId: String): Either<String, Throwable>

    /**
     * GetValidationsInteractor calls it once for each value of archived and passes the applied
     * filter's showOnlyMine as onlyMine. The filter choices read both values with onlyMine false.
     */
    suspend fun getCorrections(archived: Boolean, onlyMine: Boolean): Either<List<Correction>, Throwable>

    /** The corrections of the user's own answers. */
    suspend fun getMyCorrections(): Either<List<Correction>, Throwable>

    suspend fun getCorrection(id: String): Either<Correction, Throwable>

    /**
     * Reached through GetCorrectionsInteractor.markSeen with a correction id.
     */
    suspend fun markCorrectionSeen(id: String): Either<Unit, Throwable>

    /** Judges a submission, with the ratings of the criteria, their comments and a general feedback. */
    suspend fun sendResult(
        correctionId: String,
        submissionId: String,
        status: Submission.Status,
        appreciation: Appreciation,
    ): Either<Unit, Throwable>

    /** The assessments the user is to make, or has made when [archived]. */
    suspend fun getAssessments(archived: Boolean): Either<List<Assessment>, Throwable>

    /**
     * Takes one criterion per call, so rating an assessment takes one call for each of its
     * criteria.
     */
    suspend fun submitCriterion(assessmentId: String, criterion: String, rating: Int, comment: String?): Either<Unit, Throwable>

    suspend fun submitGeneralFeedback(assessmentId: String, feedback: String): Either<Unit, Throwable>
}
