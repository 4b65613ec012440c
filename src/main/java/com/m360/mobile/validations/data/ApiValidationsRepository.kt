/*
 * Adapts ValidationsApi to the validations and correction repositories. Each call forwards to one
 * route and, on success, maps the wire type to its entity, while a Failure passes through
 * untouched. Statuses cross between ApiSubmissionStatus and Submission.Status by constant name, so
 * both enums must keep the same names. Assessments and corrections each have one mapping, kept in
 * the private extension functions below.
 */
package com.m360.mobile.validations.data

import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.fromIso8601String
import com.m360.mobile.validations.core.boundary.CorrectionRepository
import com.m360.mobile.validations.core.boundary.ValidationsRepository
import com.m360.mobile.validations.core.entity.Appreciation
import com.m360.mobile.validations.core.entity.Assessment
import com.m360.mobile.validations.core.entity.Correction
import com.m360.mobile.validations.core.entity.Submission
import com.m360.mobile.validations.data.api.validations.ApiAssessment
import com.m360.mobile.validations.data.api.validations.ApiCorrection
import com.m360.mobile.validations.data.api.validations.ApiCriterion
import com.m360.mobile.validations.data.api.validations.ApiFeedback
import com.m360.mobile.validations.data.api.validations.ApiResult
import com.m360.mobile.validations.data.api.validations.ApiSubmissionStatus
import com.m360.mobile.validations.data.api.validations.ValidationsApi

class ApiValidationsRepository(private val validationsApi: ValidationsApi) : ValidationsRepository, CorrectionRepository {

    /**
     * Media and company ids are wrapped as typed Ids. A null status, on a submission not yet
     * judged, stays null rather than being mapped.
     */
    override suspend fun getSubmission(id: String): Either<Submission, Throwable> = validationsApi.getSubmission(id).map {
        Submission(it._id, it.text, it.medias.map(::Id), Id(it.company), it.status?.let { status -> Submission.Status.valueOf(status.name) })
    }

    /**
     * An appreciation exists only once feedback is given. With null feedback the result is a
     * Success holding null, even when ratings or comments came back.
     */
    override suspend fun getAppreciation(id: String): Either<Appreciation?, Throwable> = validationsApi.getAppreciation(id).map {
        it.feedback?.let { feedback -> Appreciation(feedback, it.ratings, it.comments) }
    }

    /**
     * Yields the rejection's detail text, which is null when the response carries none.
     */
    override suspend fun getRejectedSubmissionDetail(id: String): Either<String?, Throwable> = validationsApi.getRejection(id).map { it.detail }

    override suspend fun getCourseName(courseId: String) = validationsApi.getCourse(courseId).map { it.name }

    override suspend fun getCorrections(archived: Boolean, onlyMine: Boolean): Either<List<Correction>, Throwable> =
        validationsApi.getCorrections(archived, onlyMine).map { it.map(ApiCorrection::toEntity) }

    override suspend fun getMyCorrections(): Either<List<Correction>, Throwable> = validationsApi.getMyCorrections().map { it.map(ApiCorrection::toEntity) }

    override suspend fun getCorrection(id: String): Either<Correction, Throwable> = validationsApi.getCorrection(id).map(ApiCorrection::toEntity)

    override suspend fun markCorrectionSeen(id: String): Either<Unit, Throwable> = validationsApi.markCorrectionSeen(id)

    /**
     * Sends the verdict for one submission of the correction together with the full appreciation.
     * The status is mapped by name, and valueOf throws if Submission.Status holds a name that
     * ApiSubmissionStatus lacks.
     */
    override suspend fun sendResult(
        correctionId: String,
        submissionId: String,
        status: Submission.Status,
        appreciation: Appreciation,
    ): Either<Unit, Throwable> = validationsApi.sendResult(
        correctionId,
        ApiResult(submissionId, ApiSubmissionStatus.valueOf(status.name), appreciation.ratings, appreciation.comments, appreciation.feedback),
    )

    override suspend fun getAssessments(archived: Boolean) = validationsApi.getAssessments(archived).map { it.map(ApiAssessment::toEntity) }

    override suspend fun getAssessment(id: String) = validationsApi.getAssessment(id).map(ApiAssessment::toEntity)

    override suspend fun submitCriterion(assessmentId: String, criterion: String, rating: Int, comment: String?) =
        validationsApi.submitCriterion(assessmentId, ApiCriterion(criterion, rating, comment))

    override suspend fun submitGeneralFeedback(assessmentId: String, feedback: String) =
        validationsApi.submitFeedback(assessmentId, ApiFeedback(feedback))
}

/**
 * An assessment counts as archived exactly when its feedback is present. A missing feedback
 * becomes an empty string in the appreciation, while ratings and comments pass through as
 * returned.
 */
private fun ApiAssessment.toEntity() = Assessment(
    id = _id,
    learnerId = Id(learner),
    title = title,
    description = description,
    criteria = criteria,
    appreciation = Appreciation(feedback.orEmpty(), ratings, comments),
    createdAt = Timestamp.fromIso8601String(createdAt),
    isArchived = feedback != null,
)

/**
 * Paths and groups become maps from id to name, so a repeated id keeps the name that comes last. A
 * missing corrector stays null.
 */
private fun ApiCorrection.toEntity() = Correction(
    id = _id,
    learnerId = Id(learner),
    correctorId = corrector?.let(::Id),
    courseId = course,
    elementId = element,
    questionTitle = title,
    questionDescription = description,
    instructions = instructions,
    criteria = criteria,
    submissionIds = submissions,
    createdAt = Timestamp.fromIso8601String(createdAt),
    isArchived = archived,
    isSeen = seen,
    paths = paths.associate { it._id to it.name },
    groups = groups.associate { it._id to it.name },
    status = status?.let { Submission.Status.valueOf(it.name) },
)
