package com.m360.mobile.validations.core.interactor

import com.m360.mobile.validations.core.interactor.helper.GetAccessToValidationsHelper

// Registered by validationsCommonModule; the profile asks GetAccessToValidationsHelper itself.
class HasAccessToValidationsInteractor(private val getAccessToValidationsHelper: GetAccessToValidationsHelper)
