package com.m360.mobile.validations.core.entity

/**
 * A submission with the corrector's appreciation and, when it was rejected, why.
 */
data class DetailedSubmission(
    val submission: Submission,
    val appreciation: Appreciation?,
    val rejectedSubmissionDetail: String?,
)
