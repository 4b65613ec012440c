package com.m360.mobile.validations.core.interactor

import com.m360.mobile.user.core.boundary.UserRepository
import com.m360.mobile.validations.core.boundary.CorrectionRepository
import com.m360.mobile.validations.core.boundary.ValidationsRepository

// Registered by validationsCommonModule; their members come with the assessment detail.
class GetAssessmentInteractor(
    private val validationsRepository: ValidationsRepository,
    private val userRepository: UserRepository,
)

class SubmitCriterionInteractor(private val correctionRepository: CorrectionRepository)

class SubmitGeneralFeedbackInteractor(private val correctionRepository: CorrectionRepository)
