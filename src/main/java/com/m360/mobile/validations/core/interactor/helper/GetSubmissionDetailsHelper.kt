/*
 * Builds detailed submissions from the repository. For each id, asyncCombine fetches the
 * submission, its appreciation and its rejection detail, then merges them into a
 * DetailedSubmission. The per-id Either results are then joined by combine into one Either over
 * the whole list.
 */
package com.m360.mobile.validations.core.interactor.helper

import com.m360.mobile.util.Either
import com.m360.mobile.util.asyncCombine
import com.m360.mobile.util.combine
import com.m360.mobile.validations.core.boundary.ValidationsRepository
import com.m360.mobile.validations.core.entity.DetailedSubmission

internal class GetSubmissionDetailsHelper(
    private val validationsRepository: ValidationsRepository,
) {

    /**
     * map calls the suspending lookup for each id one after another, so requests overlap only
     * within a single id's three lookups.
     */
    suspend fun execute(submissionIds: List<String>): Either<List<DetailedSubmission>, Throwable> {
        return submissionIds.map { submissionId ->
            getSubmissionDetail(submissionId)
        }
            .combine()
    }

    // Runs the three lookups for one submission concurrently and combines their outcomes.
    private suspend fun getSubmissionDetail(submissionId: String): Either<DetailedSubmission, Throwable> = asyncCombine(
        { validationsRepository.getSubmission(id = submissionId) },
        { validationsRepository.getAppreciation(id = submissionId) },
        { validationsRepository.getRejectedSubmissionDetail(id = submissionId) },
    ) { submission, appreciation, rejectedSubmissionDetail ->
        DetailedSubmission(submission, appreciation, rejectedSubmissionDetail)
    }

    internal data class Success(
        val detailedSubmissions: List<DetailedSubmission>,
    )
}
