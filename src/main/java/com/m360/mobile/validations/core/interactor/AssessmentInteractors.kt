/*
 * Reads an assessment with its learner, then rates its criteria one by one and gives the general
 * feedback. Each submission is a single repository call.
 */
package com.m360.mobile.validations.core.interactor

import com.m360.mobile.user.core.boundary.UserRepository
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.getOrNull
import com.m360.mobile.validations.core.boundary.CorrectionRepository
import com.m360.mobile.validations.core.boundary.ValidationsRepository
import com.m360.mobile.validations.core.entity.Assessment

/** An assessment with its learner (null when the learner can't be read). */
class GetAssessmentInteractor(
    private val validationsRepository: ValidationsRepository,
    private val userRepository: UserRepository,
) {
    data class Response(val assessment: Assessment, val learner: User?)

    /**
     * Only a failure to read the assessment fails the result; a failed user read becomes a null
     * learner, so the assessment still comes back.
     */
    suspend fun execute(id: String): Either<Response, Throwable> = validationsRepository.getAssessment(id).map {
        /**
         * The user read runs inside map once the assessment has arrived, so the two calls happen
         * one after the other.
         */
        Response(it, userRepository.getUser(it.learnerId).getOrNull())
    }
}

/** Rates one criterion of an assessment, with its comment. */
class SubmitCriterionInteractor(private val correctionRepository: CorrectionRepository) {
    suspend fun execute(assessmentId: String, criterion: String, rating: Int, comment: String?): Either<Unit, Throwable> =
        correctionRepository.submitCriterion(assessmentId, criterion, rating, comment)
}

class SubmitGeneralFeedbackInteractor(private val correctionRepository: CorrectionRepository) {
    suspend fun execute(assessmentId: String, feedback: String): Either<Unit, Throwable> =
        correctionRepository.submitGeneralFeedback(assessmentId, feedback)
}
