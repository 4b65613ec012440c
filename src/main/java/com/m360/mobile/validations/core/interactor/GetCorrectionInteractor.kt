package com.m360.mobile.validations.core.interactor

import com.m360.mobile.validations.core.boundary.CorrectionRepository

// Registered by validationsCommonModule; no screen asks it yet.
class GetCorrectionInteractor(private val correctionRepository: CorrectionRepository)
