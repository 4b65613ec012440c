package com.m360.mobile.validations.ui.assessment

import com.m360.mobile.validations.core.interactor.GetAssessmentInteractor
import com.m360.mobile.validations.core.interactor.SubmitCriterionInteractor
import com.m360.mobile.validations.core.interactor.SubmitGeneralFeedbackInteractor
import com.m360.mobile.validations.ui.correction.StarRatingUiModelMapper
import kotlinx.coroutines.CoroutineScope

// Registered by validationsCommonModule; the assessment detail waits (see the README).
class AssessmentDetailPresenter(
    private val scope: CoroutineScope,
    private val getAssessmentInteractor: GetAssessmentInteractor,
    private val submitCriterionInteractor: SubmitCriterionInteractor,
    private val submitGeneralFeedbackInteractor: SubmitGeneralFeedbackInteractor,
    private val mapper: AssessmentDetailUiModelMapper,
) : CoroutineScope by scope

class AssessmentDetailUiModelMapper(private val starRatingUiModelMapper: StarRatingUiModelMapper)
