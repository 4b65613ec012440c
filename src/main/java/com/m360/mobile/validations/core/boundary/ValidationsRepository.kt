/*
 * Reads a submission, its appreciation and its rejection detail as separate calls. A null
 * appreciation or null detail in First means there is none, not a failure; failures come as
 * Second.
 */
package com.m360.mobile.validations.core.boundary

import com.m360.mobile.validations.core.entity.Appreciation
import com.m360.mobile.validations.core.entity.Assessment
import com.m360.mobile.validations.core.entity.Submission
import com.m360.mobile.util.Either

interface ValidationsRepository {
    suspend fun getSubmission(id: String): Either<Submission, Throwable>

    suspend fun getAppreciation(id: String): Either<Appreciation?, Throwable>

    suspend fun getRejectedSubmissionDetail(id: String): Either<String?, Throwable>

    suspend fun getAssessment(id: String): Either<Assessment, Throwable>
}
